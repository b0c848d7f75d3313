/*
 * Base callback for file downloads with default behaviour: start, failure, finish and success each
 * write a log line with the URL, while progress does nothing, so a subclass overrides only the
 * hooks it needs.
 */
package com.lanlevan.module.net.core;

import com.lanlevan.module.libs.LogUtil;

import java.io.File;

public abstract class FileDownloadListener {

    private static final String TAG = "FileDownloadListener";

    //开始
    protected void onStart(String url){
        LogUtil.i(TAG, "start download " + url);
    }

    //失败
    protected void onFailure(String url, int errType, Throwable throwable) {
        // throwable must be non-null, since its message is read for the log line.
        LogUtil.i(TAG, "download " + url + " failure," + throwable.getMessage());
    }

    //过程 （整个文件大小，当前进度和百分比）
    protected void onProgress(String url, long total, long len, int progress){

    }

    //结束
    protected void onFinish(String url){
        LogUtil.i(TAG, "download " + url + " finish!");
    }

    //文件下载成功
    protected void onSuccess(String url, File bytes) {
        LogUtil.i(TAG, "download " + url + " file success!");
    }
}
