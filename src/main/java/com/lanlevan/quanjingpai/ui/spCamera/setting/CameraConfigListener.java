/*
 * Handles the reply to the settings screen's config query, filling the serial number row only when
 * the reply is a BaseEntiy with a non-null String; any other reply leaves the row as it was.
 * Errors fall through to LiveViewListener, which toasts the SDK message.
 */
package com.lanlevan.quanjingpai.ui.spCamera.setting;

import com.lanlevan.quanjingpai.R;
import com.lanlevan.module.libs.ViewUtil;
import com.lanlevan.quanjingpai.ui.widget.SetMenuView;
import com.lanlevan.sp.m.entity.BaseEntiy;

/**
 * Shows the camera's serial number (the config reply's String) on its row.
 */
class CameraConfigListener extends LiveViewListener {
    /**
     * Kept here as well because the parent's activity field is private.
     */
    private final ActivitySpCameraSetting activity;

    CameraConfigListener(ActivitySpCameraSetting activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public void onSuccess(int id, int status, Object data) {
        if (data instanceof BaseEntiy && ((BaseEntiy) data).getString() != null) {
            ((SetMenuView) ViewUtil.findViewById(activity, R.id.camerasetting_SnNumber)).setRightTvInfo(((BaseEntiy) data).getString());
        }
    }
}
