/*
 * Runs on the main thread and rewrites the clock text from the activity's millisecond count,
 * whatever message arrives.
 */
package com.lanlevan.quanjingpai.ui.theta;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.Locale;

/**
 * Shows each tick of the record clock (elapsed time as hh:mm:ss).
 */
class TakePhotoHandler extends Handler {

    private final ActivityThetaTakePhoto activity;

    TakePhotoHandler(ActivityThetaTakePhoto activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        long seconds = activity.elapsedMillis / 1000;
        // For 3725000 ms: 3725 s gives 01:02:05; Locale.US keeps the digits ASCII.
        activity.totalTimeText.setText(String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60));
    }
}
