package com.lanlevan.quanjingpai.ui.spCamera;

import android.view.View;

import com.lanlevan.quanjingpai.R;
import com.lanlevan.quanjingpai.application.AppServices;

/**
 * Recording started (timer from zero) or stopped (timer hidden, file list read); the live view is
 * played again either way. On error the state before the request comes back.
 */
class ToggleRecordCallback extends SpTakePhotoCallback {
    private final boolean start;

    ToggleRecordCallback(ActivitySpTakePhoto activity, boolean start) {
        super(activity);
        this.start = start;
    }

    @Override
    public void onSuccess(int id, int status, Object data) {
        if (start) {
            AppServices.mediaState = SPCamera.MediaState.STATE_RECORDMOVIE_ING;
            activity.recordingTime = 0;
            activity.startRecordTimer();
        } else {
            AppServices.mediaState = SPCamera.MediaState.MODE_RECORDMOVIE_STOP;
            activity.stopRecordTimer();
            activity.totalTimeText.setVisibility(View.GONE);
            activity.findViewById(R.id.ll_timeView).setVisibility(View.GONE);
            activity.queryFileList();
        }
        activity.openLiveView(true);
    }

    @Override
    public void onError(int id, int code) {
        AppServices.mediaState = start ? SPCamera.MediaState.MODE_RECORDMOVIE_STOP : SPCamera.MediaState.STATE_RECORDMOVIE_ING;
        super.onError(id, code);
    }
}
