/*
 * Last step of a video upload: the first result's id becomes the file's cloud id, the upload is
 * marked done (state 0) and UploadService is started again for the next one.
 */
package com.lanlevan.quanjingpai.ui.fetch;

import com.lanlevan.quanjingpai.application.db.upload.DBUploadHelper.DataUpload;
import com.lanlevan.quanjingpai.application.network.NetBase;
import com.lanlevan.quanjingpai.application.network.NetVideo;

/**
 * The video is in the cloud under the returned id.
 */
class VideoUploadCallback extends UploadCallback<NetVideo.DataUploadVideoResult> {

    VideoUploadCallback(UploadService service, DataUpload task) {
        super(service, task);
    }

    @Override
    public void onSuccess(int code, NetBase.NetData<NetVideo.DataUploadVideoResult> data) {
        finished(data.getData().get(0).getId());
    }
}
