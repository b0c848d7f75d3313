/*
 * Cancel handler of the exit confirmation: it closes the activity's current tipDialog and leaves
 * the screen open.
 */
package com.lanlevan.quanjingpai.ui.theta;

import android.view.View;

class ExitCancelListener implements View.OnClickListener {
    final ActivityThetaTakePhoto activity;

    ExitCancelListener(ActivityThetaTakePhoto activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.tipDialog.dismiss();
    }
}
