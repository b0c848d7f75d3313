package com.lanlevan.quanjingpai.ui.fetch.download.core;

import com.lanlevan.quanjingpai.ui.fetch.download.core.dataControl.DownloadTask;

/**
 * The older name of {@link DownloadCallback}: stop for pause, fail for failure.
 */
public interface DownloadListener {

    void onStart(DownloadTask task);

    void onProgress(DownloadTask task, int progress);

    void onStop(DownloadTask task);

    void onFail(DownloadTask task, DownloadFailReason reason);

    void onComplete(DownloadTask task);
}
