package com.lanlevan.quanjingpai.ui.cameras.album;

import android.view.View;

/**
 * Forwards taps on the download info view to the fragment.
 */
class FragmentAlbumSphere_$1 implements android.view.View.OnClickListener {

    final FragmentAlbumSphere_ fragment;



    FragmentAlbumSphere_$1(FragmentAlbumSphere_ fragmentalbumsphere_) {
        this.fragment = fragmentalbumsphere_;

    }

    public void onClick(View view) {

        ((FragmentAlbumSphere)fragment).onDownloadInfoClicked();

    }
}
