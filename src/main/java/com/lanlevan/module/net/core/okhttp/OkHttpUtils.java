package com.lanlevan.module.net.core.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.lanlevan.module.net.core.okhttp.builder.OkHttpRequestBuilder;

import okhttp3.OkHttpClient;

/**
 * Entry of the in-app okhttputils wrapper: builds GET and form POST requests on one shared
 * OkHttpClient; asynchronous callbacks are delivered on the main thread.
 */
public class OkHttpUtils {

    private static final OkHttpClient client = new OkHttpClient();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static OkHttpRequestBuilder get() {
        return new OkHttpRequestBuilder(false);
    }

    /**
     * Form POST; multipart when files are added.
     */
    public static OkHttpRequestBuilder post() {
        return new OkHttpRequestBuilder(true);
    }

    public static OkHttpClient getOkHttpClient() {
        return client;
    }

    public static void runOnMainThread(Runnable runnable) {
        mainHandler.post(runnable);
    }
}
