package com.player.e.a;

/**
 * The view settings of a scene (DetuVr &lt;view&gt;): hlookat, vlookat, fov, fovmin, fovmax,
 * viewmode name and gyro enabled.
 */
public class ViewSettings {

    public float hLookAt;
    public float vLookAt;
    public float fov = 90f;
    public float fovMin = 30f;
    public float fovMax = 120f;
    public String viewMode;
    public boolean gyroEnable;
}
