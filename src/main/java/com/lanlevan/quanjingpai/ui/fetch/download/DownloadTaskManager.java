package com.lanlevan.quanjingpai.ui.fetch.download;

/**
 * Another older name of {@link DownloadManager}.
 */
public class DownloadTaskManager extends DownloadManager {

    private DownloadTaskManager() {
    }
}
