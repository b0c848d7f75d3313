package com.lanlevan.quanjingpai.ui.spCamera;

import com.lanlevan.quanjingpai.application.AppServices;

/**
 * The photo is taken (or failed): ready to shoot again, the file list is read for the new
 * thumbnail and the live view comes back.
 */
class CaptureCallback extends SpTakePhotoCallback {

    CaptureCallback(ActivitySpTakePhoto activity) {
        super(activity);
    }

    @Override
    public void onSuccess(int id, int status, Object data) {
        AppServices.mediaState = SPCamera.MediaState.MODE_TAKEPHOTO;
        activity.queryFileList();
        activity.changeModeToLiveView(true);
    }

    @Override
    public void onError(int id, int code) {
        AppServices.mediaState = SPCamera.MediaState.MODE_TAKEPHOTO;
        super.onError(id, code);
        activity.changeModeToLiveView(true);
    }
}
