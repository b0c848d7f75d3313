package com.lanlevan.quanjingpai.ui.theta;

import android.view.View;

/**
 * Forwards taps on the media type button to onMediaTypeClick.
 */
class ActivityThetaTakePhoto_$3 implements View.OnClickListener {
    final ActivityThetaTakePhoto_ activity;

    ActivityThetaTakePhoto_$3(ActivityThetaTakePhoto_ activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.onMediaTypeClick();
    }
}
