/*
 * Declares callbacks for a share outcome: success with a result, or an error kind.
 */
package com.lanlevan.module.share.core;

public interface DTShareCallback {
    enum Error{
        ERROR_NETWORK_OFFLINE, ERROR_OTHERS
    }

    void onShareSuccess(ShareResult result);
    void onShareError(Error error);
}
