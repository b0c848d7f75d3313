package com.lanlevan.quanjingpai.ui.spCamera.update;

import com.lanlevan.novatek.protocol.ProtocolConfig;
import com.lanlevan.quanjingpai.R;
import com.lanlevan.quanjingpai.application.AppCameraSettings;
import com.lanlevan.sp.SpResponseListener;
import com.lanlevan.sp.m.entity.BaseEntiy;

import java.io.File;

/**
 * The camera named where the firmware goes (reply String, a URL or a path on the camera): the
 * downloaded firmware file is uploaded there. On error the screen closes.
 */
class UploadPathListener extends SpResponseListener {
    private final ActivityCameraUploadProgress activity;

    UploadPathListener(ActivityCameraUploadProgress activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(int id, int status, Object data) {
        String path = data instanceof BaseEntiy ? ((BaseEntiy) data).getString() : null;
        if (path == null) {
            onError(id, status);
            return;
        }
        String url = path.startsWith("http") ? path : "http://" + ProtocolConfig.ipAddress + (path.startsWith("/") ? "" : "/") + path;
        activity.uploadFile(url, new File(AppCameraSettings.getFwFilePath()));
    }

    @Override
    public void onError(int id, int code) {
        activity.showToast(R.string.net_error);
        activity.finish();
    }
}
