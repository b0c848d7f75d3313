package com.lanlevan.quanjingpai.application;

import com.lanlevan.sp.hardware.ICamera;

/**
 * Session state shared by the older capture screens: whether the live preview is on, whether the
 * record time is shown, and the connected camera.
 */
public final class CameraSessionState {

    public static boolean previewMode = true;
    public static boolean recordTimeVisible = true;
    public static ICamera connectedCamera;

    private CameraSessionState() {
    }
}
