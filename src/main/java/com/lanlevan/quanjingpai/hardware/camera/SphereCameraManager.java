/*
 * Provides the single Sphere S model, described by the protocol layer's Sphere_SCamera and
 * answering on HTTP port 80.
 */
package com.lanlevan.quanjingpai.hardware.camera;

import com.lanlevan.sp.hardware.camera.Sphere_SCamera;

/**
 * The Sphere S (Novatek HTTP).
 */
public final class SphereCameraManager extends ICamera {

    private static final SphereCameraManager INSTANCE = new SphereCameraManager();

    private SphereCameraManager() {
        super(Sphere_SCamera.get(), CameraEntry.DETU_SPHERE_S, 80);
    }

    public static SphereCameraManager getInstance() {
        return INSTANCE;
    }
}
