/*
 * Singleton for the Sphere 800 camera, and the parent of Sphere_SCamera and, through it, F4Camera.
 * It provides the camera address, the rtsp preview url and a fisheye player template, which
 * subclasses inherit unless they override them. getPlayVideoXmlConfigContentHttp builds video XML
 * from a fixed http source instead of a passed url. It calls the overridable getPlayImageDevice,
 * so the device code it writes depends on the runtime subclass.
 */
package com.lanlevan.sp.hardware.camera;

import com.lanlevan.sp.hardware.CameraEntry;
import com.lanlevan.sp.hardware.ICamera;

/**
 * 类说明 : 管理sphere800 全景相机
 *
 */
public class Sphere800Camera extends ICamera {
    private static final String TAG = Sphere800Camera.class.getSimpleName();

    /**
     * Both separators are accepted; an SSID like spheres-01 does not match, because its seventh
     * character is s rather than - or _.
     */
    private static final String[] SSIDS = {"sphere-", "sphere_"};
    public static final String URL_HEARTBEAT = "http://192.168.1.254?custom=1&cmd=3019";

    public static final String playXMLConfig = "<DetuVr><settings init='pano1' initmode='default' enablevr='false' title='' /><scenes><scene name='pano1' title='' thumburl=''><preview url='%s' type='CUBESTRIP' /><image type='%s' url='%s' device='%d' a='0.00' b='0.00' c='0.00'/><view hlookat='180' vlookat='90' fov='105' defovmax='95' vrfov='95' vrz='0.5' righteye='0.1' gyroEnable='false' viewmode='fisheye' /></scene></scenes></DetuVr>";


    private static Sphere800Camera instance;
    /**
     * A protected constructor lets subclasses extend this class; other code should use get().
     */
    protected Sphere800Camera() {}

    /**
     * Double-checked creation under the class lock returns one shared instance per call site.
     */
    public static Sphere800Camera get() {
        if(instance == null) {
            synchronized (Sphere800Camera.class) {
                if(instance == null) {
                    instance = new Sphere800Camera();
                }
            }
        }
        return instance;
    }

    @Override
    protected String[] getSSIDArray() {
        return SSIDS;
    }


    @Override
    public CameraEntry getName() {
        return CameraEntry.DETU_SPHERE_800;
    }

    @Override
    public String getDisplayName() {
        return "DETU Sphere 800";
    }

    @Override
    public int getDeviceIndex() {
        return UPLOAD_INDEX_SPHERE800;
    }


    /**************
     * 相机 socket ip and  port
     *************/
    public String getProtocolAddress() { return "192.168.1.254"; }

    /**************
     * 相机 sp-rtsp ip url
     *************/
    public String getPreviewUrl() {
            return "rtsp://192.168.1.254/XXX.mov";
    }


    /**************
     * 相机 配置xml
     *************/
    @Override
    public String getPlayerXmlConfigContent() {
        return playXMLConfig;
    }

    /**
     * On a Sphere_SCamera instance this writes device 11, not 1, because getDeviceIndex is
     * overridden.
     */
    public String getPlayVideoXmlConfigContentHttp() {
        return String.format(getPlayerXmlConfigContent(), "", "video", encoding("http://192.168.1.254:8192"), getPlayImageDevice());
    }
}
