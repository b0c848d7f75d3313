/*
 * Forwards taps on the download-progress text to the fragment's onDownloadInfoClicked.
 */
package com.lanlevan.quanjingpai.ui.cameras.album;

import android.view.View;

class DownloadInfoClickListener implements android.view.View.OnClickListener {

    final FragmentAlbumSphere_ fragment;



    DownloadInfoClickListener(FragmentAlbumSphere_ fragment) {
        this.fragment = fragment;

    }

    public void onClick(View view) {

        fragment.onDownloadInfoClicked();

    }
}
