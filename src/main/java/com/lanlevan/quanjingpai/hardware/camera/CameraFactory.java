package com.lanlevan.quanjingpai.hardware.camera;

/**
 * The older screens' camera models by type (upload index).
 */
public class CameraFactory {

    /**
     * The model of this type; the Sphere 800 when no model has it.
     */
    public static ICamera getCamera(int type) {
        ICamera[] cameras = {CameraManager.getInstance(), SphereCameraManager.getInstance(), TwinCameraManager.getInstance(), CameraProvider.getInstance()};
        for (ICamera camera : cameras) {
            if (camera.getType() == type) {
                return camera;
            }
        }
        return CameraManager.getInstance();
    }
}
