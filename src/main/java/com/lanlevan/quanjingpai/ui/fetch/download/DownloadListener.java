package com.lanlevan.quanjingpai.ui.fetch.download;

import com.lanlevan.quanjingpai.application.db.camera.DBImportHelper.DataImport;

import java.util.List;

/**
 * Told by {@link DownloadManager} as camera downloads change; a screen overrides the calls it
 * needs.
 */
public interface DownloadListener {

    /**
     * A download's state or progress changed.
     */
    default void onImportStateChanged(DataImport dataImport) {
    }

    /**
     * A download is running and has this progress.
     */
    default void showImportProgress(DataImport dataImport) {
    }

    /**
     * The queue changed; it holds the downloads not finished yet (empty: all are done).
     */
    default void onImportListChanged(List<DataImport> imports) {
    }

    /**
     * No download is left in the queue.
     */
    default void onLoadEmpty() {
    }
}
