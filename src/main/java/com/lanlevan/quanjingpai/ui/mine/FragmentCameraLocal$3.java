/*
 * Negative-button handler for the not-logged-in tip dialog. Dismissing the dialog is its only
 * action, so the fragment stays as it was.
 */
package com.lanlevan.quanjingpai.ui.mine;

import android.view.View;

import com.lanlevan.quanjingpai.ui.widget.dialog.DTTipDialog;

class FragmentCameraLocal$3 implements View.OnClickListener {

    final FragmentCameraLocal fragment;
    final DTTipDialog tipDialog;
    
    FragmentCameraLocal$3(FragmentCameraLocal instance,DTTipDialog dttipdialog) {
        fragment = instance;
        tipDialog = dttipdialog;
    }
    
    @Override
    public void onClick(View view) {
    	tipDialog.dismiss();
    }
}
