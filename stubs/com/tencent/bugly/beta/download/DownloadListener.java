// Stand-in for Tencent Bugly (not served by Maven Central): DownloadListener.
package com.tencent.bugly.beta.download;

/**
 * Hears the progress of an upgrade package download.
 */
public interface DownloadListener {
    void onReceive(DownloadTask task);

    void onCompleted(DownloadTask task);

    void onFailed(DownloadTask task, int code, String extMsg);
}
