package com.lanlevan.quanjingpai.hardware.camera;

/**
 * Told how an operation on a camera file ended.
 */
public interface CameraFileCallback {

    void onSuccess();

    void onFailure();
}
