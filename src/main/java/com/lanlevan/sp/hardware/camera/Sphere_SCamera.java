/*
 * Singleton for the Sphere S camera that reuses Sphere 800's address, template and HTTP video
 * helper. It overrides the SSID prefixes, identity, display name and device index, and that index
 * of 5 leads getPlayImageDevice to device code 11. Its preview url is the same as the parent's.
 */
package com.lanlevan.sp.hardware.camera;

import com.lanlevan.sp.hardware.CameraEntry;

/**
 * 类说明 : 管理sphere_s 全景相机
 *
 */
public class Sphere_SCamera extends Sphere800Camera {
    private static final String TAG = Sphere_SCamera.class.getSimpleName();

    /**
     * This private array hides the parent's private SSIDS, so the getSSIDArray override below is
     * what makes these prefixes take effect.
     */
    private static final String[] SSIDS = {"spheres-", "spheres_"};

    /**
     * Its own static field keeps this singleton separate from Sphere800Camera's.
     */
    private static Sphere_SCamera instance;

    public static Sphere_SCamera get() {
        if (instance==null) {
            synchronized (Sphere_SCamera.class) {
                if (instance==null)
                    instance=new Sphere_SCamera();
            }
        }
        return instance;
    }

    @Override
    public CameraEntry getName() {
        return CameraEntry.DETU_SPHERE_S;
    }

    @Override
    protected String[] getSSIDArray() {
        return SSIDS;
    }

    @Override
    public int getDeviceIndex() {
        return UPLOAD_INDEX_SPHERE_S;
    }

    /**************
     * 相机 sp-rtsp ip url
     *************/
    public String getPreviewUrl() {
        return "rtsp://192.168.1.254/XXX.mov";
    }

    @Override
    public String getDisplayName() {
        return "DETU Sphere S";
    }
}
