package com.lanlevan.quanjingpai.ui.spCamera;

/**
 * The camera is recording: the timer goes on from the seconds it reports.
 */
class MovieRecordingTimeCallback extends SpTakePhotoCallback {

    MovieRecordingTimeCallback(ActivitySpTakePhoto activity) {
        super(activity);
    }

    @Override
    public void onSuccess(int id, int status, Object data) {
        activity.recordingTime = Math.max(0, valueOf(data));
        activity.resumeRecording();
    }
}
