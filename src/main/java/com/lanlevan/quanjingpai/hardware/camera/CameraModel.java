package com.lanlevan.quanjingpai.hardware.camera;

import com.lanlevan.sp.hardware.camera.F4Camera;
import com.lanlevan.sp.hardware.camera.OtusCamera;
import com.lanlevan.sp.hardware.camera.Sphere800Camera;
import com.lanlevan.sp.hardware.camera.Sphere_SCamera;

/**
 * Names of the camera models by their upload index (the index a file's device is kept under).
 */
public class CameraModel {

    /**
     * The model's display name; "" for an index of no known model.
     */
    public static String getName(int model) {
        com.lanlevan.sp.hardware.ICamera[] cameras = {Sphere800Camera.get(), Sphere_SCamera.get(), F4Camera.get(), OtusCamera.get()};
        for (com.lanlevan.sp.hardware.ICamera camera : cameras) {
            if (camera.getDeviceIndex() == model) {
                return camera.getDisplayName();
            }
        }
        return "";
    }
}
