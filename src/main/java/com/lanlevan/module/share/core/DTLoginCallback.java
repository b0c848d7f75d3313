/*
 * Declares the callbacks a login flow reports to: start, platform authorization, success with the
 * user's details, failure with an error kind, and finish.
 */
package com.lanlevan.module.share.core;

import com.lanlevan.module.net.user.MineDetailInfo;
import com.umeng.socialize.bean.SHARE_MEDIA;

public interface DTLoginCallback {
    /**
     * Separates an offline network from every other failure.
     */
    enum Error {
        ERROR_NETWORK_OFFLINE, ERROR_OTHERS
    }
    void onLoginSuccess(MineDetailInfo dataUserInfo);
    void onLoginError(DTLoginCallback.Error error);
    void onAuthorized(SHARE_MEDIA platform);

    void onLoginStart();

    void onLoginFinish();
}
