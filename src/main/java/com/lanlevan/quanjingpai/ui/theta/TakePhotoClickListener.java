/*
 * Click listener for the shutter button that passes each tap to the activity's onTakePhotoClick
 * handler.
 */
package com.lanlevan.quanjingpai.ui.theta;

import android.view.View;

class TakePhotoClickListener implements View.OnClickListener {
    final ActivityThetaTakePhoto_ activity;

    TakePhotoClickListener(ActivityThetaTakePhoto_ activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.onTakePhotoClick();
    }
}
