package com.lanlevan.quanjingpai.ui.spCamera.setting;

import com.lanlevan.sp.SdkErrorConstans;
import com.lanlevan.sp.SpResponseListener;

/**
 * The live view is off while the settings are open; a failure is only shown.
 */
class LiveViewListener extends SpResponseListener {
    private final ActivitySpCameraSetting activity;

    LiveViewListener(ActivitySpCameraSetting activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(int id, int status, Object data) {
    }

    @Override
    public void onError(int id, int code) {
        activity.showToast(SdkErrorConstans.getErrorCodeMsg(code));
    }
}
