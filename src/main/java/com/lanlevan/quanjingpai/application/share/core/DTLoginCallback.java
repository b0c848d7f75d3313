/*
 * Declares the callbacks a platform login reports to: a user-info result on success, an error
 * kind, the chosen platform, cancellation, and completion.
 */
package com.lanlevan.quanjingpai.application.share.core;

import com.lanlevan.quanjingpai.application.network.NetIdentity.DataUserInfo;
import com.umeng.socialize.bean.SHARE_MEDIA;

//分享平台回调接口
public interface DTLoginCallback {

    void onSuccess(DataUserInfo dataUserInfo);

    enum Error {
        ERROR_NETWORK_OFFLINE,
        ERROR_OTHERS
    }
    void onError(Error error);
    void onPlatformSelected(SHARE_MEDIA media);
    void onCancel();
    void onFinish();
}
