/*
 * Click handler for a FragmentItem confirm dialog that first dismisses confirmDialog and then
 * notifies the fragment through onDialogDismissed, doing nothing else.
 */
package com.lanlevan.quanjingpai.ui.mine.cloud;

import android.view.View;

class ActivityMineCloud$FragmentItem$1 implements View.OnClickListener {
    final ActivityMineCloud.FragmentItem fragmentItem;

    ActivityMineCloud$FragmentItem$1(ActivityMineCloud.FragmentItem fragmentItem) {
        this.fragmentItem = fragmentItem;
    }

    @Override
    public void onClick(View v) {
        this.fragmentItem.confirmDialog.dismiss();
        this.fragmentItem.onDialogDismissed();
    }
}
