/*
 * Cancel-button handler for a tip dialog: it only closes the dialog, so no command goes out and
 * CameraSettings keeps its previous value.
 */
package com.lanlevan.quanjingpai.ui.cameras.setting;

import android.view.View;

import com.lanlevan.quanjingpai.ui.widget.dialog.DTTipDialog;

class DismissDialogListener implements View.OnClickListener {
    final FragmentSettingSphere owner;
    final DTTipDialog dialog;

     DismissDialogListener(FragmentSettingSphere fragmentSettingSphere, DTTipDialog tipDialog) {
        this.owner = fragmentSettingSphere;
        this.dialog = tipDialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
