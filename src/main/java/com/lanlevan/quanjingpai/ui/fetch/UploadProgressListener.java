package com.lanlevan.quanjingpai.ui.fetch;

import com.lanlevan.quanjingpai.application.db.upload.DBUploadHelper;

/**
 * Passes the upload states {@link UploadService} writes on to its state listener.
 */
class UploadProgressListener implements DBUploadHelper.UploadListener {

    private final UploadService service;

    UploadProgressListener(UploadService service) {
        this.service = service;
    }

    @Override
    public void onStateChanged(long id, int state) {
        if (UploadService.listener != null) {
            UploadService.listener.onUploadStateChanged(id, state);
        }
    }
}
