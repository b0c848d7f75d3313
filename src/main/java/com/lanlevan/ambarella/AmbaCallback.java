package com.lanlevan.ambarella;

import com.lanlevan.ambarella.enitity.AResBase;

/**
 * Result of one {@link AmbaCamera} command, delivered on the main thread: onResponse for any
 * reply, then onSuccess (rval 0) or onFailure, then onFinish.
 */
public class AmbaCallback<T extends AResBase> {

    public void onResponse(T response) {
    }

    public void onSuccess(T response) {
    }

    public void onFailure() {
    }

    public void onFinish() {
    }
}
