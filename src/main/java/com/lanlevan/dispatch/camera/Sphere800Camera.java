/*
 * Describes the DETU Sphere 800 as a lazily created singleton whose fixed RTSP address, device id
 * 1 and four-slot template feed the base class scene getters.
 */
package com.lanlevan.dispatch.camera;

public class Sphere800Camera extends BaseCamera {

    private static Sphere800Camera instance;

    public static final int MODEL_CODE = MODEL_CODE_1;
    private static final int DEVICE_ID = DEVICE_ID_1;
    private static final String DISPLAY_NAME = "DETU Sphere 800";
    private static final String RTSP_URL = "rtsp://192.168.1.254/XXX.mov";
    /**
     * Either prefix matches in any letter case, for example sphere_ab12. A SphereS- name does not
     * match Sphere-, because the character after Sphere differs.
     */
    private static final String[] NAME_PREFIXES = {"Sphere-", "Sphere_"};

    /**
     * Slot order matches the base class: preview URL, image type, URL, then the %d device id. For
     * a video scene the last slot becomes device='1'.
     */
    public static final String SCENE_TEMPLATE = "<DetuVr>"
            + "<settings init='pano1' initmode='default' enablevr='false' title='' />"
            + "<scenes><scene name='pano1' title='' thumburl=''>"
            + "<preview url='%s' type='CUBESTRIP' />"
            + "<image type='%s' url='%s' device='%d' a='0.00' b='0.00' c='0.00'/>"
            + "<view hlookat='180' vlookat='90' fov='105' defovmax='95' vrfov='95' vrz='0.5' righteye='0.1' gyroEnable='false' viewmode='fisheye' />"
            + "</scene></scenes></DetuVr>";

    public static Sphere800Camera getInstance() {
        if (instance == null) {
            synchronized (Sphere800Camera.class) {
                if (instance == null) {
                    instance = new Sphere800Camera();
                }
            }
        }
        return instance;
    }

    @Override
    public boolean matchesCode(int modelCode) {
        return modelCode == getModelCode();
    }

    @Override
    public String[] getNamePrefixes() {
        // Returns the static array itself, so a caller that changed its elements would change name
        // matching for every later lookup.
        return NAME_PREFIXES;
    }

    @Override
    public CameraModel getModel() {
        return CameraModel.DETU_SPHERE_800;
    }

    @Override
    public String getDisplayName() {
        return DISPLAY_NAME;
    }

    @Override
    public int getModelCode() {
        return MODEL_CODE;
    }

    @Override
    public int getDeviceId() {
        return DEVICE_ID;
    }

    @Override
    public String getRtspUrl() {
        return RTSP_URL;
    }

    @Override
    public String getSceneTemplate() {
        return SCENE_TEMPLATE;
    }


    @Override
    public void reset() {
        // Clears the singleton; the next getInstance builds a new one.
        instance = null;
    }
}
