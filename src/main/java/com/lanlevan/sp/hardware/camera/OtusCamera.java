/*
 * Lazily created singleton for the OTUS camera that extends ICamera directly. It returns a fixed
 * socket address with a port, an rtsp preview url, and its own template. Its upload index 10 is
 * the only one that getPlayImageDevice maps to device code 101. An SSID is treated as OTUS when,
 * ignoring case, it starts with X360.
 */
package com.lanlevan.sp.hardware.camera;

import com.lanlevan.sp.hardware.CameraEntry;
import com.lanlevan.sp.hardware.ICamera;

/**
 * 类说明 : 管理OTUS 全景相机
 *
 */
public class OtusCamera extends ICamera {

    private static OtusCamera instance;

    public static OtusCamera get() {
        if (instance==null) {
            synchronized (OtusCamera.class) {
                if (instance==null)
                    instance=new OtusCamera();
            }
        }
        return instance;
    }



    @Override
    protected String[] getSSIDArray() {
        // Stored in uppercase, but isCameraDeviceBySsid lowercases both sides, so x360 and X360
        // both match.
        return new String[]{"X360"};
    }

    @Override
    public CameraEntry getName() {
        return CameraEntry.DETU_OTUS;
    }

    @Override
    public String getDisplayName() {
        return "DETU OTUS";
    }

    @Override
    public int getDeviceIndex() {
        return UPLOAD_INDEX_OTUS;
    }

    /**************
     * 相机 socket ip and  port
     *************/
    public String getProtocolAddress() { return "192.168.1.1:9002"; }

    /**************
     * 相机 sp-rtsp ip url
     *************/
    public String getPreviewUrl() {
        // getPreviewXmlConfigContent inserts this url unescaped into the template's url attribute.
        return "rtsp://192.168.1.1/live1.sdp";
    }

    /**************
     * 相机 配置xml
     *************/
    public static final String PANOPLAYER_TEMPLATE="<DetuVr><settings init='pano1' initmode='default' enablevr='false' title='' /><scenes><scene name='pano1' title='' thumburl=''><preview url='%s'/><image type='%s' url='%s' device='%d' rz='0'/><view hlookat='0' vlookat='180' fov='110' defovmax='110' vrfov='95' vrz='0.5' righteye='0' gyroEnable='false' viewmode='sphere' /></scene></scenes></DetuVr>";

    /**
     * Unlike the Sphere templates, this one has no CUBESTRIP preview type and uses viewmode
     * 'sphere' and an rz attribute, while keeping the same four placeholders.
     */
    @Override
    public String getPlayerXmlConfigContent() {
        return PANOPLAYER_TEMPLATE;
    }
}
