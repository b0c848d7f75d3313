package com.lanlevan.quanjingpai.ui.spCamera;

import android.content.DialogInterface;

/**
 * A closed tip may be shown again: the remembered last message is cleared.
 */
class DismissListener implements DialogInterface.OnDismissListener {
    private final ActivitySpTakePhoto activity;

    DismissListener(ActivitySpTakePhoto activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.lastErrorMessage = "";
    }
}
