package com.lanlevan.quanjingpai.ui.spCamera;

import com.lanlevan.quanjingpai.application.AppCameraSettings;
import com.lanlevan.quanjingpai.application.AppServices;
import com.lanlevan.quanjingpai.application.CameraSettingState;
import com.lanlevan.sp.m.entity.BaseEntiy;

/**
 * Stores the camera's firmware version; when a different firmware is offered the update tip
 * shows, else the old firmware file on the camera is deleted and the screen starts: photo mode UI
 * and the live view.
 */
class FirmwareVersionCallback extends SpTakePhotoCallback {

    FirmwareVersionCallback(ActivitySpTakePhoto activity) {
        super(activity);
    }

    @Override
    public void onSuccess(int id, int status, Object data) {
        String version = data instanceof BaseEntiy ? ((BaseEntiy) data).getString() : null;
        if (version != null) {
            CameraSettingState.setFwVersion(version);
        }
        String offered = AppCameraSettings.getFwVersion();
        if (version != null && !offered.isEmpty() && !offered.equals(version)) {
            activity.showFirmwareUpdateTip();
        } else {
            activity.deleteFirmwareFile();
        }
        if (AppServices.mediaState == null) {
            AppServices.mediaState = SPCamera.MediaState.MODE_TAKEPHOTO;
        }
        activity.initialized = true;
        activity.refreshModeUi();
        activity.changeModeToLiveView(false);
        activity.queryBatteryState();
    }
}
