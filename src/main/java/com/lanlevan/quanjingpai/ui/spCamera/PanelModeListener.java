package com.lanlevan.quanjingpai.ui.spCamera;

import android.widget.RadioGroup;

import com.lanlevan.quanjingpai.application.AppServices;
import com.player.panoplayer.ViewMode;

/**
 * View mode chosen in the landscape mode popup: applied to the player, then the popup closes.
 */
class PanelModeListener implements RadioGroup.OnCheckedChangeListener {
    private final ActivitySpTakePhoto activity;

    PanelModeListener(ActivitySpTakePhoto activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        ViewMode mode = ModeGroupListener.toViewMode(checkedId);
        if (mode != null) {
            AppServices.viewMode = mode;
            AppServices.applyViewMode(activity.panoPlayer, mode);
        }
        activity.modePopup.dismiss();
    }
}
