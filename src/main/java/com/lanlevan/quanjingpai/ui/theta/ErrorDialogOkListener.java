/*
 * OK-button handler bound to one error dialog. A click only dismisses that dialog, so any
 * follow-up runs in the dialog's own dismiss listener.
 */
package com.lanlevan.quanjingpai.ui.theta;

import android.view.View;

import com.lanlevan.quanjingpai.ui.widget.dialog.DTTipDialog;

class ErrorDialogOkListener implements View.OnClickListener {
    final ActivityThetaTakePhoto activity;
    final DTTipDialog dialog;

    ErrorDialogOkListener(ActivityThetaTakePhoto activity, DTTipDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
    }
}
