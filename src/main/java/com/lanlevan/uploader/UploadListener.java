/*
 * Callback contract for upload progress and result, with the integer task states the manager
 * stores in its table.
 */
package com.lanlevan.uploader;

import com.lanlevan.module.net.player.FileInfo;

public interface UploadListener {

    /**
     * Stored per row; getTaskList and updateUploadState translate these into separate FileInfo
     * display codes.
     */
    int STATE_SUCCESS = 0;
    int STATE_FAILED = 1;
    int STATE_UPLOADING = 2;
    int STATE_WAITING = 3;
    int STATE_CANCELED = 4;

    void onUploadCompleted(FileInfo fileInfo);

    void onStateChanged(FileInfo fileInfo);

    void onUploadError(FileInfo fileInfo, int errorCode, String msg);

    void onTaskListChanged();
}
