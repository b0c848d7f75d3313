/*
 * Confirm-button handler for the cyclic-recording tip dialog: it closes the dialog, then turns the
 * chosen list row into a cyclic-record length and sends it to the camera, with the reply going to
 * the owning fragment's responseListener.
 */
package com.lanlevan.quanjingpai.ui.cameras.setting;

import android.view.View;

import com.lanlevan.quanjingpai.ui.widget.dialog.DTTipDialog;
import com.lanlevan.sp.SpSdk;
import com.lanlevan.sp.m.Protocol;

class CyclicRecordListener implements View.OnClickListener {
    final FragmentSettingSphere owner;
    final DTTipDialog dialog;
    final int option;

     CyclicRecordListener(FragmentSettingSphere settingSphere, DTTipDialog tipDialog, int opt) {
        this.owner = settingSphere;
        this.dialog = tipDialog;
        this.option = opt;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        // Rows 1, 2 and 3 send MOVIE_CYCLICREC_3MIN, _5MIN and _10MIN; any other row only closes
        // the dialog and sends nothing.
        if (option == 1) {
            SpSdk.getInstance().toggleMovieCyclicRecord(Protocol.WIFI_APP_MOVIE_CYCLICREC.MOVIE_CYCLICREC_3MIN, owner.responseListener);
        } else if (option == 2) {
            SpSdk.getInstance().toggleMovieCyclicRecord(Protocol.WIFI_APP_MOVIE_CYCLICREC.MOVIE_CYCLICREC_5MIN, owner.responseListener);
        } else if (option == 3) {
            SpSdk.getInstance().toggleMovieCyclicRecord(Protocol.WIFI_APP_MOVIE_CYCLICREC.MOVIE_CYCLICREC_10MIN, owner.responseListener);
        }
    }
}
