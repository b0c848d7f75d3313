package com.lanlevan.novatek.callback;

import com.lanlevan.novatek.task.ResponseCallback;

/**
 * Callback of a {@link com.lanlevan.novatek.NovatekClient} command; T (the reply type) is read
 * from the subclass's type argument. onFinish follows onSuccess or onFailure.
 */
public abstract class NovatekCallback<T> extends ResponseCallback<T> {

    public void onFinish(int cmd) {
    }

    @Override
    public void onComplete(int cmd) {
        onFinish(cmd);
    }
}
