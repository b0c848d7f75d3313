package com.lanlevan.quanjingpai.ui.fetch.download.core;

import com.lanlevan.quanjingpai.ui.fetch.download.core.dataControl.DownloadTask;

/**
 * Follows the downloads of one caller from start to end.
 */
public interface DownloadCallback {

    void onStart(DownloadTask task);

    void onProgress(DownloadTask task, int progress);

    void onPause(DownloadTask task);

    void onFailure(DownloadTask task, DownloadFailReason reason);

    void onComplete(DownloadTask task);
}
