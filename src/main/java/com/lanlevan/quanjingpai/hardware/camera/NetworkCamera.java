package com.lanlevan.quanjingpai.hardware.camera;

/**
 * Stands for the camera of a work in the cloud, which the older player shows like a camera file;
 * its model is not known.
 */
public final class NetworkCamera extends ICamera {

    private static final NetworkCamera INSTANCE = new NetworkCamera();

    private NetworkCamera() {
        super(null, CameraEntry.DETU_SPHERE_800, 0);
    }

    public static NetworkCamera getInstance() {
        return INSTANCE;
    }

    @Override
    public String getName() {
        return "Cloud";
    }

    @Override
    public int getType() {
        return 0;
    }
}
