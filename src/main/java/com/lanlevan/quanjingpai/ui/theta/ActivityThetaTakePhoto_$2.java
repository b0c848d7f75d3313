package com.lanlevan.quanjingpai.ui.theta;

import android.view.View;

/**
 * Forwards taps on the album thumbnail to onAlbumClick.
 */
class ActivityThetaTakePhoto_$2 implements View.OnClickListener {
    final ActivityThetaTakePhoto_ activity;

    ActivityThetaTakePhoto_$2(ActivityThetaTakePhoto_ activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.onAlbumClick();
    }
}
