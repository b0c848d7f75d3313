/*
 * Fills the SD card row with the free space from the reply, formatted by the platform Formatter
 * for the activity's locale. Errors are toasted by the LiveViewListener parent.
 */
package com.lanlevan.quanjingpai.ui.spCamera.setting;

import android.text.format.Formatter;

import com.lanlevan.quanjingpai.R;
import com.lanlevan.module.libs.ViewUtil;
import com.lanlevan.quanjingpai.ui.widget.SetMenuView;
import com.lanlevan.sp.m.entity.BaseEntiy;

/**
 * Shows the free space on the card (bytes in the reply's Value) on the SD card row.
 */
class FreeSpaceListener extends LiveViewListener {
    private final ActivitySpCameraSetting activity;

    FreeSpaceListener(ActivitySpCameraSetting activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public void onSuccess(int id, int status, Object data) {
        String value = data instanceof BaseEntiy ? ((BaseEntiy) data).getValue() : null;
        // The digits check guards parseLong: " 2048 " passes after trim, while "-1", "2 GB" or a
        // missing Value leave the row unchanged.
        if (value != null && value.trim().matches("\\d+")) {
            ((SetMenuView) ViewUtil.findViewById(activity, R.id.camerasetting_SDcard)).setRightTvInfo(Formatter.formatFileSize(activity, Long.parseLong(value.trim())));
        }
    }
}
