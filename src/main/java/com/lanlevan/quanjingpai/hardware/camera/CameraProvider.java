/*
 * Provides the single Otus model, described by the protocol layer's OtusCamera and answering on
 * port 9002.
 */
package com.lanlevan.quanjingpai.hardware.camera;

import com.lanlevan.sp.hardware.camera.OtusCamera;

/**
 * The Otus.
 */
public final class CameraProvider extends ICamera {

    private static final CameraProvider INSTANCE = new CameraProvider();

    private CameraProvider() {
        super(OtusCamera.get(), CameraEntry.DETU_OTUS, 9002);
    }

    public static CameraProvider getInstance() {
        return INSTANCE;
    }
}
