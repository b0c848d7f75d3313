package com.lanlevan.ambarella.api;

import java.io.File;

/**
 * Progress and outcome of a file received from the camera over the stream socket.
 */
public abstract class FileDownloadListener {
    public abstract void onProgress(String name, long current, long total);

    public abstract void onProgress(String name, long current, long total, int percent);

    public abstract void onSuccess(File file);

    public abstract void onFailure();

    public abstract void onFinish(String name);
}
