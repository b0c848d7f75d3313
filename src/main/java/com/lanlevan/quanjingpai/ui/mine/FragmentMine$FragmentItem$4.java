/*
 * Handles a tip dialog's button by closing the dialog and doing nothing else.
 */
package com.lanlevan.quanjingpai.ui.mine;

import android.view.View;

import com.lanlevan.quanjingpai.ui.widget.dialog.DTTipDialog;

class FragmentMine$FragmentItem$4 implements View.OnClickListener {
    final FragmentMine.FragmentItem fragmentItem;
    private final DTTipDialog dialog;

    FragmentMine$FragmentItem$4(FragmentMine.FragmentItem fragmentItem, DTTipDialog dttipdialog) {
        this.fragmentItem = fragmentItem;
        dialog = dttipdialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
