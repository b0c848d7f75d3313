/*
 * Cancel-style click handler: it dismisses the fragment's confirmDialog, then calls
 * onDialogDismissed, and sends nothing to the network.
 */
package com.lanlevan.quanjingpai.ui.mine.cloud;

import android.view.View;

class ActivityMineCloud$FragmentItem$3 implements View.OnClickListener {
    final ActivityMineCloud.FragmentItem fragmentItem;

    ActivityMineCloud$FragmentItem$3(ActivityMineCloud.FragmentItem fragmentItem) {
        this.fragmentItem = fragmentItem;
    }

    @Override
    public void onClick(View v) {
        this.fragmentItem.confirmDialog.dismiss();
        this.fragmentItem.onDialogDismissed();
    }
}
