package com.lanlevan.dtshare.core;

import com.lanlevan.module.net.user.MineDetailInfo;

/**
 * Events forwarded by AbsLogInBase. onSuccess is only called with non-null user info.
 */
public interface DTLoginCallback {
    enum Error {
        ERROR_NETWORK_OFFLINE, ERROR_OTHERS
    }

    void onSuccess(MineDetailInfo userInfo);

    void onStatus(int status);

    void onError(Error code, String errorMsg);

    void onStart();

    void onComplete();
}
