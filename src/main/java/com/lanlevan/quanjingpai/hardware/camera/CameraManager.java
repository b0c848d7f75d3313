/*
 * Provides the single Sphere 800 model: its identity and player XML come from the protocol layer's
 * Sphere800Camera, and its presence is checked on port 80.
 */
package com.lanlevan.quanjingpai.hardware.camera;

import com.lanlevan.sp.hardware.camera.Sphere800Camera;

/**
 * The Sphere 800 (Novatek HTTP).
 */
public final class CameraManager extends ICamera {

    private static final CameraManager INSTANCE = new CameraManager();

    private CameraManager() {
        super(Sphere800Camera.get(), CameraEntry.DETU_SPHERE_800, 80);
    }

    public static CameraManager getInstance() {
        return INSTANCE;
    }
}
