/*
 * Click listener for the media type button that passes each tap to the activity's onMediaTypeClick
 * handler.
 */
package com.lanlevan.quanjingpai.ui.theta;

import android.view.View;

class MediaTypeClickListener implements View.OnClickListener {
    final ActivityThetaTakePhoto_ activity;

    MediaTypeClickListener(ActivityThetaTakePhoto_ activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.onMediaTypeClick();
    }
}
