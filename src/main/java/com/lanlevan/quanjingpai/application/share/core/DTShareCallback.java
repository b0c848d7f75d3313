package com.lanlevan.quanjingpai.application.share.core;

//分享平台回调接口
public interface DTShareCallback {

    void onShare(ShareResponse result);

    /**
     * UNINSTALL is reported separately from network and other failures.
     */
    enum Error {
        ERROR_NETWORK_OFFLINE,
        ERROR_OTHERS,
        UNINSTALL
    }
    void onError(Error error);
}
