/*
 * Handles the confirm button of a tip dialog for a FragmentItem: it closes the dialog and starts
 * the login activity from that fragment.
 */
package com.lanlevan.quanjingpai.ui.mine;

import android.content.Intent;
import android.view.View;

import com.lanlevan.quanjingpai.ui.login.ActivityLogin;
import com.lanlevan.quanjingpai.ui.widget.dialog.DTTipDialog;

class FragmentMine$FragmentItem$3 implements View.OnClickListener {
    final FragmentMine.FragmentItem fragmentItem;
    private final DTTipDialog dialog;

    FragmentMine$FragmentItem$3(FragmentMine.FragmentItem fragmentItem, DTTipDialog dttipdialog) {
        this.fragmentItem = fragmentItem;
        dialog = dttipdialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        // The fragment item's own activity is the context for the intent.
        fragmentItem.startActivity(new Intent(fragmentItem.getActivity(), ActivityLogin.class));
    }
}
