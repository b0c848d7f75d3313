/*
 * Last step of a picture upload: finished stores the first result's id on the file record, marks
 * the upload done (state 0) and starts UploadService again for the next one.
 */
package com.lanlevan.quanjingpai.ui.fetch;

import com.lanlevan.quanjingpai.application.db.upload.DBUploadHelper.DataUpload;
import com.lanlevan.quanjingpai.application.network.NetBase;
import com.lanlevan.quanjingpai.application.network.NetPanoPlayer;

/**
 * The picture is in the cloud under the returned id.
 */
class PanoUploadCallback extends UploadCallback<NetPanoPlayer.DataUploadPanoResult> {

    PanoUploadCallback(UploadService service, DataUpload task) {
        super(service, task);
    }

    @Override
    public void onSuccess(int code, NetBase.NetData<NetPanoPlayer.DataUploadPanoResult> data) {
        finished(data.getData().get(0).getId());
    }
}
