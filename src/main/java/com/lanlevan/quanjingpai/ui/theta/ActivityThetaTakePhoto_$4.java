package com.lanlevan.quanjingpai.ui.theta;

import android.view.View;

/**
 * Forwards taps on the shutter button to onTakePhotoClick.
 */
class ActivityThetaTakePhoto_$4 implements View.OnClickListener {
    final ActivityThetaTakePhoto_ activity;

    ActivityThetaTakePhoto_$4(ActivityThetaTakePhoto_ activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.onTakePhotoClick();
    }
}
