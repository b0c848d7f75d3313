/*
 * Handles confirmation of the album's delete dialog. It closes the dialog and removes every
 * adapter item whose import state is -2 from the adapter, the fragment and the shared data
 * manager. It then shows the empty view if nothing is left, clears the selection bar and refreshes
 * the album.
 */
package com.lanlevan.quanjingpai.ui.spCamera.album;

import android.view.View;

import com.lanlevan.quanjingpai.application.db.camera.DBImportHelper;

class ActivitySpCameraAlbum$FragmentItem$1 implements View.OnClickListener {
    final ActivitySpCameraAlbum.FragmentItem fragmentItem;

    ActivitySpCameraAlbum$FragmentItem$1(ActivitySpCameraAlbum.FragmentItem item) {
        this.fragmentItem = item;
    }

    @Override
    public void onClick(View v) {
        this.fragmentItem.dialog.dismiss();
        int c = fragmentItem.adapter.getCount();
        // Walks from the last index down so that removing an item does not shift the positions
        // still to be visited.
        for (int i = c - 1; i > -1; i--) {
            final DBImportHelper.DataImport item = (DBImportHelper.DataImport) fragmentItem.adapter.getItem(i);
            if (item.getImportState() == -2) {
                fragmentItem.adapter.remove(item);
                fragmentItem.onItemDeleted(item);
                ActivitySpCameraAlbum.dataManager.remove(item);
            }
        }

        int datasize = ActivitySpCameraAlbum.dataManager.getItems().size();
        ActivitySpCameraAlbum.emptyView.setVisibility(datasize == 0 ? View.VISIBLE : View.GONE);
        fragmentItem.selectBar.updateSelectCount(0);
        fragmentItem.selectBar.hide(); // 不管如何都要清除编辑状态。
        fragmentItem.activity.refreshAlbum();
    }
}
