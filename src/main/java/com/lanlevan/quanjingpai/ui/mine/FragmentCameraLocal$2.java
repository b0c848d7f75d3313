/*
 * Positive-button handler for the not-logged-in tip dialog. It dismisses the dialog first and then
 * starts ActivityLogin_ from the fragment's activity.
 */
package com.lanlevan.quanjingpai.ui.mine;

import android.content.Intent;
import android.view.View;

import com.lanlevan.quanjingpai.ui.login.ActivityLogin_;
import com.lanlevan.quanjingpai.ui.widget.dialog.DTTipDialog;

class FragmentCameraLocal$2 implements View.OnClickListener {

    final FragmentCameraLocal fragment;
    final DTTipDialog tipDialog;

    FragmentCameraLocal$2(FragmentCameraLocal instance, DTTipDialog dttipdialog) {
        fragment = instance;
        tipDialog = dttipdialog;
    }
    
    @Override
    public void onClick(View view) {
    	tipDialog.dismiss();
    	fragment.startActivity(new Intent(fragment.getActivity(), ActivityLogin_.class));
    }
}
