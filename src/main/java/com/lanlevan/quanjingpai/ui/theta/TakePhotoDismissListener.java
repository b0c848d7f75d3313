package com.lanlevan.quanjingpai.ui.theta;

import android.content.DialogInterface;

/**
 * A closed error dialog may be shown again: the remembered last message is cleared.
 */
class TakePhotoDismissListener implements DialogInterface.OnDismissListener {

    private final ActivityThetaTakePhoto activity;

    TakePhotoDismissListener(ActivityThetaTakePhoto activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.lastErrorMessage = "";
    }
}
