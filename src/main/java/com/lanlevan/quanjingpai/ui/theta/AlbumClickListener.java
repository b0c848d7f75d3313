/*
 * Click listener for the album thumbnail that passes each tap to the activity's onAlbumClick
 * handler.
 */
package com.lanlevan.quanjingpai.ui.theta;

import android.view.View;

class AlbumClickListener implements View.OnClickListener {
    final ActivityThetaTakePhoto_ activity;

    AlbumClickListener(ActivityThetaTakePhoto_ activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.onAlbumClick();
    }
}
