/*
 * Confirm handler of the exit dialog: it closes the activity's tipDialog first, then calls
 * exitWithResult to reset the session state and finish.
 */
package com.lanlevan.quanjingpai.ui.theta;

import android.view.View;

class ExitConfirmListener implements View.OnClickListener {
    final ActivityThetaTakePhoto activity;

    ExitConfirmListener(ActivityThetaTakePhoto activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.tipDialog.dismiss();
        this.activity.exitWithResult();
    }
}
