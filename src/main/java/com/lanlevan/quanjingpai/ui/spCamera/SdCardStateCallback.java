package com.lanlevan.quanjingpai.ui.spCamera;

import com.lanlevan.quanjingpai.R;
import com.lanlevan.sp.m.Protocol;

/**
 * Warns when no card is in the camera, then reads the file list.
 */
class SdCardStateCallback extends SpTakePhotoCallback {

    SdCardStateCallback(ActivitySpTakePhoto activity) {
        super(activity);
    }

    @Override
    public void onSuccess(int id, int status, Object data) {
        if (valueOf(data) == Protocol.WIFI_APP_SDCARD_STATE.CARD_REMOVED.ordinal()) {
            activity.showToast(R.string.sdcard_not_exist);
        }
        activity.queryFileList();
    }
}
