/*
 * Click listener on the panorama preview that passes taps to onSettingMenuClick, which updates the
 * record-time visibility flag.
 */
package com.lanlevan.quanjingpai.ui.theta;

import android.view.View;

class SettingMenuClickListener implements View.OnClickListener {
    final ActivityThetaTakePhoto_ activity;

    SettingMenuClickListener(ActivityThetaTakePhoto_ activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.onSettingMenuClick();
    }
}
