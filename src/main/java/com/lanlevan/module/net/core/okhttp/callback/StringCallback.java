package com.lanlevan.module.net.core.okhttp.callback;

import java.io.IOException;

import okhttp3.Response;

/**
 * Callback that reads the reply body as a string.
 */
public abstract class StringCallback extends Callback<String> {

    @Override
    public String parseNetworkResponse(Response response) throws IOException {
        return response.body().string();
    }
}
