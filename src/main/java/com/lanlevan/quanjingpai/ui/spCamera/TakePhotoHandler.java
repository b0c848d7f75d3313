/*
 * Bound to the main looper, so LiveTimerTask can post from its timer thread while the views are
 * touched only here; each message's contents are ignored and recordingTime is read instead.
 */
package com.lanlevan.quanjingpai.ui.spCamera;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import java.util.Locale;

/**
 * Shows each tick of the recording timer: the elapsed time and the blinking red dot.
 */
class TakePhotoHandler extends Handler {
    private final ActivitySpTakePhoto activity;

    TakePhotoHandler(ActivitySpTakePhoto activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        long seconds = activity.recordingTime;
        // Splits seconds into hours, minutes and seconds: 3725 gives 01:02:05; hours do not wrap,
        // so 360000 shows 100:00:00.
        activity.totalTimeText.setText(String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60));
        activity.totalTimeText.setVisibility(View.VISIBLE);
        activity.findViewById(com.lanlevan.quanjingpai.R.id.ll_timeView).setVisibility(View.VISIBLE);
        // Even seconds show the dot and odd ones hide it, so it blinks with each tick.
        activity.dotIcon.setVisibility(seconds % 2 == 0 ? View.VISIBLE : View.INVISIBLE);
    }
}
