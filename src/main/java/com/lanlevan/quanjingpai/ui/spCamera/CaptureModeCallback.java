package com.lanlevan.quanjingpai.ui.spCamera;

import com.lanlevan.quanjingpai.application.AppServices;

/**
 * The camera is in photo mode: the photo is taken; on error the screen is ready to shoot again.
 */
class CaptureModeCallback extends SpTakePhotoCallback {

    CaptureModeCallback(ActivitySpTakePhoto activity) {
        super(activity);
    }

    @Override
    public void onSuccess(int id, int status, Object data) {
        activity.capturePhoto();
    }

    @Override
    public void onError(int id, int code) {
        AppServices.mediaState = SPCamera.MediaState.MODE_TAKEPHOTO;
        super.onError(id, code);
    }
}
