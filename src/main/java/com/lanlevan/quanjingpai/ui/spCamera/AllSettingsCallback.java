package com.lanlevan.quanjingpai.ui.spCamera;

import com.lanlevan.quanjingpai.application.CameraSettingState;
import com.lanlevan.sp.m.entity.BaseEntiy;

import java.util.Map;

/**
 * Stores every setting the camera reports (command number → value), then asks for the SD card.
 */
class AllSettingsCallback extends SpTakePhotoCallback {

    AllSettingsCallback(ActivitySpTakePhoto activity) {
        super(activity);
    }

    @Override
    public void onSuccess(int id, int status, Object data) {
        if (data instanceof BaseEntiy) {
            for (Map.Entry<Integer, Integer> setting : ((BaseEntiy) data).getSettings().entrySet()) {
                CameraSettingState.applySetting(setting.getKey(), setting.getValue());
            }
        }
        activity.querySdCardState();
    }
}
