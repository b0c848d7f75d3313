/*
 * Click handler that confirms a cloud deletion. It closes confirmDialog and notifies the fragment
 * with onDialogDismissed, then sends the list captured at construction to
 * NetUserCloud.delUserCloudDatas with a DelCloudDatasListener holding this handler and that same
 * list.
 */
package com.lanlevan.quanjingpai.ui.mine.cloud;

import android.view.View;

import com.lanlevan.quanjingpai.application.network.NetUserCloud;

import java.util.List;

class ActivityMineCloud$FragmentItem$2 implements View.OnClickListener {
    final ActivityMineCloud.FragmentItem fragmentItem;
    private final List deleteList;

    ActivityMineCloud$FragmentItem$2(ActivityMineCloud.FragmentItem fragmentItem, List list) {
        this.fragmentItem = fragmentItem;
        this.deleteList = list;
    }

    @Override
    public void onClick(View v) {
        this.fragmentItem.confirmDialog.dismiss();
        this.fragmentItem.onDialogDismissed();
        NetUserCloud.delUserCloudDatas(this.deleteList, new DelCloudDatasListener(this, this.deleteList));
    }
}
