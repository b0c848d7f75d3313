package com.lanlevan.f4_plus_sdk.enitity;

/**
 * Stand-in for the F4 Plus SDK (not served by Maven Central): the lens calibration text.
 */
public class ResultCameraCalibration {
    private final String param;

    public ResultCameraCalibration(String param) {
        this.param = param;
    }

    public String getParam() {
        return param;
    }
}
