package com.lanlevan.module.net.core;

/**
 * Progress and result of NetBase.downloadFile; called on the download thread.
 */
public interface OnDownloadListener {

    void onDownloadSuccess(String url, String savePath);

    /**
     * @param progress percent of the file written so far
     */
    void onDownloading(String url, String savePath, int progress);

    void onDownloadFailed(String url, String savePath, Exception e);
}
