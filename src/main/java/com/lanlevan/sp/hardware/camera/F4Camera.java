/*
 * Lazily created singleton for the F4 camera, built on Sphere_SCamera. It inherits the protocol
 * address and preview url from its parents and overrides only the template, SSID prefix, identity
 * and device index. Index 9 makes getPlayImageDevice keep the Sphere 800 device code 1.
 */
package com.lanlevan.sp.hardware.camera;

import com.lanlevan.sp.hardware.CameraEntry;

/**
 * 类说明 : 管理F4全景相机
 *
 */
public class F4Camera extends Sphere_SCamera {


    /**
     * This is a separate static field, so F4Camera.get() and Sphere_SCamera.get() return different
     * objects.
     */
    private static F4Camera instance;

    public static F4Camera get() {
        if (instance==null) {
            synchronized (F4Camera.class) {
                if (instance==null)
                    instance=new F4Camera();
            }
        }
        return instance;
    }

    /**
     * This template matches Sphere 800's except for fov 106 and viewmode 'plane', which replaces
     * 'fisheye'.
     */
    public static final String playXMLConfig="<DetuVr><settings init='pano1' initmode='default' enablevr='false' title='' /><scenes><scene name='pano1' title='' thumburl=''><preview url='%s' type='CUBESTRIP' /><image type='%s' url='%s' device='%d' a='0.00' b='0.00' c='0.00'/><view hlookat='180' vlookat='90' fov='106' defovmax='95' vrfov='95' vrz='0.5' righteye='0.1' gyroEnable='false' viewmode='plane' /></scene></scenes></DetuVr>";




    @Override
    public String getPlayerXmlConfigContent() {
        return playXMLConfig;
    }


    @Override
    protected String[] getSSIDArray() {
        // The prefix is lowercased before comparison, so an SSID such as F4-1234 also matches.
        return new String[]{"f4-"};
    }

    @Override
    public CameraEntry getName() {
        return CameraEntry.DETU_F4;
    }

    @Override
    public String getDisplayName() {
        return "DETU F4";
    }

    @Override
    public int getDeviceIndex() {
        return UPLOAD_INDEX_F4;
    }

}
