package com.lanlevan.quanjingpai.ui.spCamera;

/**
 * The camera streams: the player loads the live source, or plays it again after a capture.
 */
class LiveViewStartCallback extends SpTakePhotoCallback {
    private final boolean rePlay;

    LiveViewStartCallback(ActivitySpTakePhoto activity, boolean rePlay) {
        super(activity);
        this.rePlay = rePlay;
    }

    @Override
    public void onSuccess(int id, int status, Object data) {
        if (rePlay) {
            activity.panoPlayer.rePlay();
        } else {
            activity.panoPlayer.Play(activity.playerUrl);
        }
    }
}
