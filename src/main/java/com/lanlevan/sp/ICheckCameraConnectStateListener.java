package com.lanlevan.sp;

import com.lanlevan.sp.hardware.ICamera;

/**
 * Outcome of {@link SpSdk#checkSpCameraConnectState}.
 */
public interface ICheckCameraConnectStateListener {

    /**
     * @param camera the camera the current Wi-Fi belongs to
     * @param ssid   the SSID of that Wi-Fi
     */
    void connectCameraSuccess(ICamera camera, String ssid);

    void connectCameraFailure();
}
