/*
 * First step of a video upload: the first sign in the response goes to
 * UploadService.uploadVideoFile, and a failed request is marked failed (state 1) by
 * UploadCallback.
 */
package com.lanlevan.quanjingpai.ui.fetch;

import com.lanlevan.quanjingpai.application.db.upload.DBUploadHelper.DataUpload;
import com.lanlevan.quanjingpai.application.network.NetBase;
import com.lanlevan.quanjingpai.application.network.NetVideo;

/**
 * With the video upload sign, {@link UploadService} uploads the video.
 */
class VideoSignCallback extends UploadCallback<NetVideo.DataVideoSign> {

    VideoSignCallback(UploadService service, DataUpload task) {
        super(service, task);
    }

    @Override
    public void onSuccess(int code, NetBase.NetData<NetVideo.DataVideoSign> data) {
        service.uploadVideoFile(data.getData().get(0), task);
    }
}
