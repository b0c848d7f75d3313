package com.lanlevan.quanjingpai.ui.spCamera;

/**
 * Shows the battery level the camera reports (0 full … 5 charging).
 */
class BatteryStateCallback extends SpTakePhotoCallback {

    BatteryStateCallback(ActivitySpTakePhoto activity) {
        super(activity);
    }

    @Override
    public void onSuccess(int id, int status, Object data) {
        activity.updateBatteryIcon((int) valueOf(data));
    }
}
