package com.lanlevan.quanjingpai.ui.fetch;

import android.content.Intent;

import com.lanlevan.quanjingpai.application.db.upload.DBUploadHelper.DataUpload;
import com.lanlevan.quanjingpai.application.network.NetBase;

/**
 * Base of {@link UploadService}'s request callbacks: a failed request marks the upload failed,
 * a finished upload keeps the file's cloud id, marks it done and starts the next one.
 */
abstract class UploadCallback<T> extends NetBase.JsonToDataListener<T> {

    final UploadService service;
    final DataUpload task;

    UploadCallback(UploadService service, DataUpload task) {
        this.service = service;
        this.task = task;
    }

    void finished(long cloudId) {
        UploadService.fileListHelper.updateUploadId(task.getFileId(), cloudId);
        UploadService.uploadHelper.updateState(task.getId(), 0, service.progressListener);
        service.startService(new Intent(service, UploadService.class));
    }

    @Override
    public void onFailure(int code, Throwable throwable) {
        super.onFailure(code, throwable);
        UploadService.uploadHelper.updateState(task.getId(), 1, service.progressListener);
    }
}
