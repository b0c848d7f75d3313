package com.lanlevan.quanjingpai.ui.spCamera;

/**
 * The camera is in movie mode: the live view is opened.
 */
class ChangeModeCallback extends SpTakePhotoCallback {
    private final boolean rePlay;

    ChangeModeCallback(ActivitySpTakePhoto activity, boolean rePlay) {
        super(activity);
        this.rePlay = rePlay;
    }

    @Override
    public void onSuccess(int id, int status, Object data) {
        activity.openLiveView(rePlay);
    }
}
