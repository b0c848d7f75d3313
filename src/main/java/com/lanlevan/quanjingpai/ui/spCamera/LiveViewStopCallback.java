package com.lanlevan.quanjingpai.ui.spCamera;

/**
 * The camera stopped streaming; nothing more to do.
 */
class LiveViewStopCallback extends SpTakePhotoCallback {

    LiveViewStopCallback(ActivitySpTakePhoto activity) {
        super(activity);
    }

    @Override
    public void onSuccess(int id, int status, Object data) {
    }
}
