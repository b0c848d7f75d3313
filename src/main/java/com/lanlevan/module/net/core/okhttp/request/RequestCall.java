/*
 * Holds one OkHttp Call made on the shared client at construction; an OkHttp Call runs only once,
 * so only one of enqueue or execute is called, and only once. enqueue parses the reply on OkHttp's
 * thread and hands the result or the error to the main thread, while execute does all of it on the
 * caller's thread.
 */
package com.lanlevan.module.net.core.okhttp.request;

import com.lanlevan.module.net.core.okhttp.OkHttpUtils;
import com.lanlevan.module.net.core.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * One built request, ready to run once, either queued or on the calling thread.
 */
public class RequestCall {

    private final Call call;

    public RequestCall(Request request) {
        call = OkHttpUtils.getOkHttpClient().newCall(request);
    }

    public Call getCall() {
        return call;
    }

    /**
     * Runs in the background; the callback is called on the main thread.
     */
    public <T> void enqueue(final Callback<T> callback) {
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(final Call c, final IOException e) {
                OkHttpUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(c, e);
                    }
                });
            }

            @Override
            public void onResponse(final Call c, final Response response) {
                Runnable result;
                // Parsing happens here on the network thread because the body can be read only
                // before the response is closed below; a parse exception is sent to onError
                // instead of onResponse.
                try {
                    final T body = callback.parseNetworkResponse(response);
                    result = new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(body, response);
                        }
                    };
                } catch (final Exception e) {
                    result = new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(c, e);
                        }
                    };
                } finally {
                    // Closed before the main thread sees it, so the response passed to onResponse
                    // still gives status and headers but no longer its body.
                    response.close();
                }
                OkHttpUtils.runOnMainThread(result);
            }
        });
    }

    /**
     * Runs on the calling thread and calls the callback there with the reply.
     */
    public <T> void execute(Callback<T> callback) throws IOException {
        Response response = call.execute();
        try {
            // Unlike enqueue, onError is never called here: an exception from parsing or from
            // onResponse propagates to the caller after the response is closed.
            callback.onResponse(callback.parseNetworkResponse(response), response);
        } finally {
            response.close();
        }
    }
}
