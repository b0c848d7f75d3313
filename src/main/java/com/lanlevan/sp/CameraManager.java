package com.lanlevan.sp;

import com.lanlevan.sp.hardware.CameraEntry;
import com.lanlevan.sp.hardware.ICamera;
import com.lanlevan.sp.hardware.camera.F4Camera;
import com.lanlevan.sp.hardware.camera.OtusCamera;
import com.lanlevan.sp.hardware.camera.Sphere800Camera;
import com.lanlevan.sp.hardware.camera.Sphere_SCamera;
import com.lanlevan.sp.hardware.camera.cmd.CmdsCamera;
import com.lanlevan.sp.hardware.camera.cmd.CmdsFixed;

import java.util.EnumMap;
import java.util.Map;

/**
 * The cameras SpSdk drives, their command tables and the firmware versions read from them.
 */
public class CameraManager {

    /**
     * Sphere S before Sphere 800 and F4 before Sphere S, so the longer SSID prefixes match first.
     */
    private static final ICamera[] CAMERAS = {F4Camera.get(), Sphere_SCamera.get(), Sphere800Camera.get(), OtusCamera.get()};

    private static final Map<CameraEntry, String> fwVersions = new EnumMap<>(CameraEntry.class);

    /**
     * Returns the camera whose SSID prefix the given SSID has, or null.
     */
    public static ICamera findCamera(String ssid) {
        for (ICamera camera : CAMERAS) {
            if (camera.isCameraDeviceBySsid(ssid)) {
                return camera;
            }
        }
        return null;
    }

    /**
     * Sphere 800 and Sphere S use the fixed table (CmdsFixed), every other camera the default one.
     */
    public static CmdsCamera getCameraCmds(CameraEntry type) {
        return type == CameraEntry.DETU_SPHERE_800 || type == CameraEntry.DETU_SPHERE_S ? new CmdsFixed() : new CmdsCamera();
    }

    /**
     * The firmware version last read from that camera, "" before the first read.
     */
    public static String getCameraFwVersion(CameraEntry camera) {
        String version = fwVersions.get(camera);
        return version == null ? "" : version;
    }

    static void setCameraFwVersion(CameraEntry camera, String version) {
        fwVersions.put(camera, version);
    }
}
