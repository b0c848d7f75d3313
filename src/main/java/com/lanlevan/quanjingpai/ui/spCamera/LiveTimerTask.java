package com.lanlevan.quanjingpai.ui.spCamera;

import java.util.TimerTask;

/**
 * One second of recording: counts it and lets the handler show it.
 */
class LiveTimerTask extends TimerTask {
    private final ActivitySpTakePhoto activity;

    LiveTimerTask(ActivitySpTakePhoto activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.recordingTime++;
        activity.handler.sendEmptyMessage(0);
    }
}
