package com.lanlevan.dtshare.core;

import com.lanlevan.module.net.user.MineDetailInfo;

/**
 * Events forwarded by AbsLogInBase. onLoginSuccess is only called with non-null user info. The
 * events only some listeners need do nothing unless overridden.
 */
public interface DTLoginCallback {
    enum Error {
        ERROR_NETWORK_OFFLINE, ERROR_OTHERS
    }

    void onLoginSuccess(MineDetailInfo userInfo);

    default void onStatus(int status) {
    }

    void onLoginError(Error code, String errorMsg);

    /**
     * The platform's app is missing; code is the SharePlatform id.
     */
    void onAppNotInstalled(int code);

    default void onLoginStart() {
    }

    default void onLoginComplete() {
    }

    default void onLoginCancel() {
    }

    default void onLogout() {
    }
}
