/*
 * Handles the confirm button of the download dialog. It queues the given list with the shared
 * DownloadManager, dismisses the fragment's dialog, hides the operation bar and leaves check mode
 * on the current grid.
 */
package com.lanlevan.quanjingpai.ui.cameras.album;

import android.view.View;

import java.util.List;

class DownloadConfirmListener implements android.view.View.OnClickListener {

    final List list;
    final FragmentAlbumSphere fragment;

    DownloadConfirmListener(FragmentAlbumSphere fragment, List list) {
        this.fragment = fragment;
        this.list = list;

    }

    public void onClick(View view) {
        // The list holds only the checked items that are not already downloaded.
        com.lanlevan.quanjingpai.ui.fetch.download.DownloadManager.getInstance().startDownload(list);
        fragment.taskDialog.dismiss();
        fragment.operationBar.hide();
        fragment.currentGridView.setCheckMode(false);


    }
}
