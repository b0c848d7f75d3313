package com.lanlevan.ambarella.api;

/**
 * Progress and outcome of a file sent to the camera over the stream socket.
 */
public interface FileSendListener {
    void onFailed();

    void onProgress(int percent);

    void onSuccess();
}
