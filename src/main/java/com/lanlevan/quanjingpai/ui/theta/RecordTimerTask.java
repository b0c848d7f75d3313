package com.lanlevan.quanjingpai.ui.theta;

import java.util.TimerTask;

/**
 * One second of recording: counts it and lets the handler show it.
 */
class RecordTimerTask extends TimerTask {

    private final ActivityThetaTakePhoto activity;

    RecordTimerTask(ActivityThetaTakePhoto activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.elapsedMillis += 1000;
        activity.handler.sendEmptyMessage(0);
    }
}
