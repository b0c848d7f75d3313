/*
 * Click handler for a DTTaskDialog. It closes the dialog, walks the captured list, and passes each
 * checked CloudItemGroup.CloudItemCheck to ActivityMineCloud.FragmentItem.access$5400, then hides
 * the edit menu. The activity's taskIndicator is shown only when at least one entry was checked.
 */
package com.lanlevan.quanjingpai.ui.mine.cloud;

import android.view.View;

import com.lanlevan.quanjingpai.ui.widget.dialog.DTTaskDialog;

import java.util.Iterator;
import java.util.List;

class ActivityMineCloud$FragmentItem$4 implements View.OnClickListener {
    final ActivityMineCloud.FragmentItem fragmentItem;
    private final DTTaskDialog dialog;
    private final List checkedList;

    ActivityMineCloud$FragmentItem$4(ActivityMineCloud.FragmentItem fragmentItem, DTTaskDialog dialog, List list) {
        this.fragmentItem = fragmentItem;
        this.dialog = dialog;
        this.checkedList = list;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
        boolean isNotEmpty = false;
        Iterator iterator = this.checkedList.iterator();

        while(iterator.hasNext()) {

            // Every element is cast to CloudItemCheck, so any other type in the list throws
            // ClassCastException.
            CloudItemGroup.CloudItemCheck itemGroup = (CloudItemGroup.CloudItemCheck)(iterator.next());

            if(((CloudItemGroup.CloudItemCheck)itemGroup).isChecked()) {
                ActivityMineCloud.FragmentItem.access$5400(this.fragmentItem, (CloudItemGroup.CloudItemCheck) itemGroup);
                isNotEmpty = true;
            }
        }

        // The menu is hidden even when nothing was checked.
        this.fragmentItem.editMenu.hide();
        if(isNotEmpty) {
            this.fragmentItem.activity.taskIndicator.setVisibility(View.VISIBLE);
        }

    }
}
