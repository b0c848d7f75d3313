/*
 * First step of a picture upload: the sign from the server is handed to
 * UploadService.uploadPanoImage; failures go through UploadCallback, which marks the upload
 * failed.
 */
package com.lanlevan.quanjingpai.ui.fetch;

import com.lanlevan.quanjingpai.application.db.upload.DBUploadHelper.DataUpload;
import com.lanlevan.quanjingpai.application.network.NetBase;
import com.lanlevan.quanjingpai.application.network.NetPanoPlayer;

/**
 * With the pano upload sign, {@link UploadService} converts and uploads the picture.
 */
class PanoSignCallback extends UploadCallback<NetPanoPlayer.DataPanoSign> {

    PanoSignCallback(UploadService service, DataUpload task) {
        super(service, task);
    }

    @Override
    public void onSuccess(int code, NetBase.NetData<NetPanoPlayer.DataPanoSign> data) {
        // Only the first sign in the response is used.
        service.uploadPanoImage(data.getData().get(0), task);
    }
}
