package com.lanlevan.module.net.core;

import com.lanlevan.module.libs.LogUtil;

/**
 * Result of a JSON API request. Must be subclassed with a concrete type argument: NetBase reads
 * it from the generic superclass to parse each element of "data".
 */
public abstract class JsonToDataListener<T> {

    /**
     * The server answered with a code other than 0.
     */
    public abstract void onSuccess(int code, String rawBody, NetData<T> data);

    /**
     * Network error, bad reply, or code 0 (then the message is the server's msg).
     */
    public void onFailure(int status, Throwable t) {
        LogUtil.e("JsonToDataListener", "onFailure " + status + ": " + (t == null ? null : t.getMessage()));
    }
}
