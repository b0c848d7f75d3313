package com.lanlevan.quanjingpai.ui.spCamera;

import com.lanlevan.novatek.protocol.NovatekErrorMessages;
import com.lanlevan.sp.ICheckCameraConnectStateListener;
import com.lanlevan.sp.hardware.ICamera;

/**
 * The camera answered: the first time the settings are read (then SD card, files, firmware and the
 * live view follow); after a reconnect only the live view is reopened.
 */
class ConnectStateCallback implements ICheckCameraConnectStateListener {
    private final ActivitySpTakePhoto activity;

    ConnectStateCallback(ActivitySpTakePhoto activity) {
        this.activity = activity;
    }

    @Override
    public void connectCameraSuccess(ICamera camera, String ssid) {
        if (activity.initialized) {
            activity.changeModeToLiveView(true);
        } else {
            activity.queryAllSettings();
        }
    }

    @Override
    public void connectCameraFailure() {
        activity.showErrorCode(NovatekErrorMessages.CODE_NETWORK_EXCEPTION);
    }
}
