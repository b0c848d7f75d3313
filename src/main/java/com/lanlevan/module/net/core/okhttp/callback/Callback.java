package com.lanlevan.module.net.core.okhttp.callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Receives the outcome of a RequestCall.
 */
public abstract class Callback<T> {

    /**
     * Turns the reply into T; runs on the network thread.
     */
    public abstract T parseNetworkResponse(Response response) throws IOException;

    public abstract void onError(Call call, Exception e);

    /**
     * @param response    the parsed body
     * @param orgResponse the reply it came from (status, headers); its body is already consumed
     */
    public abstract void onResponse(T response, Response orgResponse);
}
