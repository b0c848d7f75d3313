/*
 * Describes the DETU Sphere S. Its RTSP and stream addresses come from the Novatek ProtocolConfig
 * each time they are asked for, and its reset also stops the CameraApi listener. Twin360NCamera
 * extends this class.
 */
package com.lanlevan.dispatch.camera;

import com.lanlevan.novatek.CameraApi;
import com.lanlevan.novatek.protocol.ProtocolConfig;

/**
 * Sphere S 相机
 *
 * @see BaseCamera
 */
public class SphereSCamera extends BaseCamera {
    private static SphereSCamera instance;
    public static final int MODEL_CODE = MODEL_CODE_5;
    private static final int DEVICE_ID = DEVICE_ID_11;
    private static final String DISPLAY_NAME = "DETU Sphere S";
    /**
     * Four slots in base class order: preview URL, image type, URL and the %d device id, which is
     * 11 here.
     */
    public static final String SCENE_TEMPLATE = "<DetuVr>"
            + "<settings init='pano1' initmode='default' enablevr='false' title='' />"
            + "<scenes><scene name='pano1' title='' thumburl=''>"
            + "<preview url='%s' type='CUBESTRIP' />"
            + "<image type='%s' url='%s' device='%d' a='0.00' b='0.00' c='0.00'/>"
            + "<view hlookat='0' vlookat='90' fov='105' defovmax='95' vrfov='95' vrz='0.5' righteye='0.1' gyroEnable='false' viewmode='fisheye' />"
            + "</scene></scenes></DetuVr>";

    private static final String CLASS_NAME = SphereSCamera.class.getSimpleName();
    /**
     * The single prefix. findByName checks this model first, so an SSID starting with spheres-
     * resolves here.
     */
    private static final String[] NAME_PREFIXES = {"SphereS-"};

    public static SphereSCamera getInstance() {
        if (instance == null) {
            synchronized (SphereSCamera.class) {
                if (instance == null) {
                    instance = new SphereSCamera();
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
        return NAME_PREFIXES;
    }

    @Override
    public CameraModel getModel() {
        return CameraModel.DETU_SPHERE_S;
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
        // Read on every call, so the scene reflects whatever ProtocolConfig holds at that moment.
        return ProtocolConfig.rtspUrl;
    }

    @Override
    public String getSceneTemplate() {
        return SCENE_TEMPLATE;
    }

    @Override
    public String getStreamUrl() {
        // Replaces the base default, so getStreamVideoScene uses the stream address while
        // getRtspVideoScene keeps the RTSP one.
        return ProtocolConfig.streamUrl;
    }

    @Override
    public void reset() {
        // Stops the CameraApi listener before dropping the singleton, so the next getInstance
        // starts from a new object.
        CameraApi.getInstance().stopListening();
        instance = null;
    }

}
