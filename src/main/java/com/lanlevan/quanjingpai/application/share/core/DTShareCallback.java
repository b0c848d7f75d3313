/*
 * Declares the callbacks a share action reports to: a result, or an error kind that also covers a
 * missing platform app.
 */
package com.lanlevan.quanjingpai.application.share.core;

import com.lanlevan.module.share.core.ShareResult;

//分享平台回调接口
public interface DTShareCallback {

    void onShare(ShareResult result);

    enum Error {
        ERROR_NETWORK_OFFLINE,
        ERROR_OTHERS,
        UNINSTALL
    }
    void onError(Error error);
}
