/*
 * Handles dismissal of the same dialog: it closes it and resets the selection bar to zero selected
 * and hidden, leaving every item in place.
 */
package com.lanlevan.quanjingpai.ui.spCamera.album;

import android.view.View;

class ActivitySpCameraAlbum$FragmentItem$2 implements View.OnClickListener {
    final ActivitySpCameraAlbum.FragmentItem fragmentItem;

    ActivitySpCameraAlbum$FragmentItem$2(ActivitySpCameraAlbum.FragmentItem item) {
        this.fragmentItem = item;
    }

    @Override
    public void onClick(View v) {
        this.fragmentItem.dialog.dismiss();
        fragmentItem.selectBar.updateSelectCount(0);
        fragmentItem.selectBar.hide();
    }
}
