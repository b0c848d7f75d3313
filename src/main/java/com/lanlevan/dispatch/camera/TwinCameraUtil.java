package com.lanlevan.dispatch.camera;

/**
 * The camera model that pushes a live stream by itself: the Twin 360A (Ambarella JSON protocol),
 * the only dispatcher that takes the station Wi-Fi and push URL.
 */
public class TwinCameraUtil {

    public static BaseCamera getCamera() {
        return Twin360ACamera.getInstance();
    }
}
