package com.lanlevan.quanjingpai.ui.fetch;

import com.lanlevan.quanjingpai.application.db.camera.DBImportHelper.DataImport;

/**
 * Told by {@link DownloadManager} (on the main thread) as its downloads change.
 */
public interface DownloadListener {

    void onTaskChanged(DataImport task);

    void onAllFinished();

    void onTaskAdded(DataImport task);

    void onTaskDeleted(DataImport task);
}
