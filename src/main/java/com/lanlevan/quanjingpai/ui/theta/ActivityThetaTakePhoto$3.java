package com.lanlevan.quanjingpai.ui.theta;

import android.view.View;

/**
 * Confirm button of the exit prompt. It closes the prompt, then leaves the session.
 */
class ActivityThetaTakePhoto$3 implements View.OnClickListener {
    final ActivityThetaTakePhoto activity;

    ActivityThetaTakePhoto$3(ActivityThetaTakePhoto activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.tipDialog.dismiss();
        this.activity.exitWithResult();
    }
}
