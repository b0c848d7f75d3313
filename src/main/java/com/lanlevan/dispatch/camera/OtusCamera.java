/*
 * Describes the DETU OTUS camera as a lazily created singleton that supplies a fixed RTSP address
 * and device id 101 to the base class scene getters.
 */
package com.lanlevan.dispatch.camera;

public class OtusCamera extends BaseCamera {
    private static OtusCamera instance;
    /**
     * Private here, unlike most models, so other code reaches it only through getModelCode or
     * findByModelCode.
     */
    private static final int MODEL_CODE = MODEL_CODE_10;
    private static final int DEVICE_ID = DEVICE_ID_101;
    private static final String DISPLAY_NAME = "DETU OTUS";
    private static final String RTSP_URL = "rtsp://192.168.1.1/live1.sdp";

    /**
     * Four slots in the order the base class fills them: preview URL, image type, URL, then the %d
     * device id.
     */
    public static final String SCENE_TEMPLATE = "<DetuVr>" +
            "<settings init='pano1' initmode='default' " +
            "enablevr='false' title='' />" +
            "<scenes>" +
            "<scene name='pano1' title='' thumburl=''>" +
            //预览地址
            "<preview url='%s'/>" +
            //影像类型、地址与设备号
            "<image type='%s' url='%s' device='%d' rz='0'/>" +
            //显示方式
            "<view hlookat='0' vlookat='180' fov='110' defovmax='110' " +
            "vrfov='95' vrz='0.5' righteye='0' gyroEnable='false' viewmode='flat' />" +
            "</scene>" +
            "</scenes>" +
            "</DetuVr>";

    public static OtusCamera getInstance() {
        if (instance == null) {
            synchronized (OtusCamera.class) {
                if (instance == null) {
                    instance = new OtusCamera();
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
        // The only prefix, so any SSID starting with x360 in any letter case matches.
        return new String[]{"X360"};
    }

    @Override
    public CameraModel getModel() {
        return CameraModel.DETU_OTUS;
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
        // getStreamUrl is not overridden, so stream scenes use this same address.
        return RTSP_URL;
    }

    @Override
    public String getSceneTemplate() {
        return SCENE_TEMPLATE;
    }

    @Override
    public void reset() {
        // Clears the singleton so the next getInstance creates a fresh one.
        instance = null;
    }
}
