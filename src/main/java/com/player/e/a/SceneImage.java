package com.player.e.a;

/**
 * The image of a scene (DetuVr &lt;image&gt;): URL, type ("video", "sphere", "cube"),
 * calibration and device id.
 */
public class SceneImage {

    public String url;
    public String type;
    public String calibration;
    public int device;

    /** Sets the calibration. */
    public void setCalibration(String calibration) {
        this.calibration = calibration;
    }
}
