package com.lanlevan.quanjingpai.ui.fetch.download.core;

import com.lanlevan.quanjingpai.ui.fetch.download.core.dataControl.DownloadTask;

/**
 * Another name for {@link DownloadCallback}, kept for its callers: stop for pause, fail for failure.
 */
public interface DownloadListener {

    void onStart(DownloadTask task);

    void onProgress(DownloadTask task, int progress);

    void onStop(DownloadTask task);

    void onFail(DownloadTask task, DownloadFailReason reason);

    void onComplete(DownloadTask task);
}
