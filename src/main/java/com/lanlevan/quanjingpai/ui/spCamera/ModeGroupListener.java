package com.lanlevan.quanjingpai.ui.spCamera;

import android.view.View;
import android.widget.RadioGroup;

import com.lanlevan.quanjingpai.R;
import com.lanlevan.quanjingpai.application.AppServices;
import com.player.panoplayer.ViewMode;

/**
 * View mode chosen in the portrait mode panel: applied to the player, then the panel hides.
 */
class ModeGroupListener implements RadioGroup.OnCheckedChangeListener {
    private final ActivitySpTakePhoto activity;

    ModeGroupListener(ActivitySpTakePhoto activity) {
        this.activity = activity;
    }

    /**
     * The view mode of a mode button id, null for another id.
     */
    static ViewMode toViewMode(int checkedId) {
        if (checkedId == R.id.rb_mode_fish) {
            return ViewMode.VIEWMODE_FISHEYE;
        } else if (checkedId == R.id.rb_mode_def) {
            return ViewMode.VIEWMODE_DEF;
        } else if (checkedId == R.id.rb_mode_planet) {
            return ViewMode.VIEWMODE_LITTLEPLANET;
        } else if (checkedId == R.id.rb_mode_sphere) {
            return ViewMode.VIEWMODEL_SPHERE;
        } else if (checkedId == R.id.rb_mode_vr) {
            return ViewMode.VIEWMODE_VR;
        }
        return null;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        ViewMode mode = toViewMode(checkedId);
        if (mode != null) {
            AppServices.viewMode = mode;
            AppServices.applyViewMode(activity.panoPlayer, mode);
        }
        group.setVisibility(View.INVISIBLE);
    }
}
