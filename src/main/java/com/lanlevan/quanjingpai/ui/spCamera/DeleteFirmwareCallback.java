package com.lanlevan.quanjingpai.ui.spCamera;

/**
 * Deleting the old firmware file: a camera without that file answers with an error, which is
 * expected and not shown.
 */
class DeleteFirmwareCallback extends SpTakePhotoCallback {

    DeleteFirmwareCallback(ActivitySpTakePhoto activity) {
        super(activity);
    }

    @Override
    public void onSuccess(int id, int status, Object data) {
    }

    @Override
    public void onError(int id, int code) {
    }
}
