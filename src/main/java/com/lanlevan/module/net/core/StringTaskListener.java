package com.lanlevan.module.net.core;

import com.lanlevan.module.libs.LogUtil;

/**
 * Result of a request whose body is used as plain text.
 */
public abstract class StringTaskListener {

    protected abstract void onSuccess(int code, String content);

    protected void onFailure(int code, Throwable t) {
        LogUtil.e("StringTaskListener", "onFailure " + code + ": " + (t == null ? null : t.getMessage()));
    }
}
