/*
 * Share outcome: onSuccess with the content, or onError with an Error code and that content.
 */
package com.lanlevan.dtshare.core;

public interface DTShareCallback {
    enum Error {
        ERROR_NETWORK_OFFLINE,
        ERROR_OTHERS,
        UNINSTALL,
        CANCEL,
        AUTHORIZE_FAIL,
    }

    void onSuccess(ShareContent content);

    void onError(Error errorCode, ShareContent content);

}
