/*
 * Describes the F4Plus camera as a lazily created singleton whose scene XML is built around a
 * fixed set of RTSP addresses.
 */
package com.lanlevan.dispatch.camera;

public class F4PlusCamera extends BaseCamera {

    private static F4PlusCamera instance;
    private static final int DEVICE_ID = DEVICE_ID_4001;
    public static final int MODEL_CODE = MODEL_CODE_12;
    private static final String DISPLAY_NAME = "F4Plus";
    /**
     * Four RTSP addresses joined with '|' into one string, which goes whole into the template's
     * url attribute.
     */
    private static final String RTSP_URL = "rtsp://192.168.155.101/live|rtsp://192.168.155.102/live|rtsp://192.168.155.103/live|rtsp://192.168.155.104/live";

    /**
     * Has a single %s slot for the URL and writes device='4001' literally, the same value as
     * DEVICE_ID.
     */
    private static final String SCENE_TEMPLATE = "<DetuVr>\n" +
            "   <settings init='pano1' initmode='default' enablevr='false' title=''/>\n" +
            "   <scenes>\n" +
            "       <scene name='pano1' title='' thumburl=''>\n" +
            "           <preview url='' />\n" +
            "           <image type='video' url='%s' device='4001' />\n" +
            "           <view viewmode='lineflat'/>\n" +
            "       </scene>\n" +
            "   </scenes>\n" +
            "</DetuVr>";

    /**
     * Built on the first call. The second null check inside the class lock stops two threads from
     * each constructing one.
     */
    public static F4PlusCamera getInstance() {
        if (instance == null) {
            synchronized (F4PlusCamera.class) {
                if (instance == null) {
                    instance = new F4PlusCamera();
                }
            }
        }
        return instance;
    }

    @Override
    public boolean matchesCode(int modelCode) {
        return getModelCode() == modelCode;
    }

    @Override
    public String[] getNamePrefixes() {
        // Compared case-insensitively by BaseCamera.matchesName, so an SSID like f4p_123 is
        // recognised.
        return new String[]{"F4Plus_", "F4Plus-", "Detu-F4-","F4P_"};
    }

    @Override
    public CameraModel getModel() {
        return CameraModel.DETU_F4Plus;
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

    /**
     * 模板中已填入RTSP地址
     */
    @Override
    public String getSceneTemplate() {
        // The formatted XML has no format specifiers left, and String.format ignores surplus
        // arguments. So the inherited scene getters return this same XML whatever path or type
        // they pass.
        return String.format(SCENE_TEMPLATE, getRtspUrl());
    }

    @Override
    public void reset() {
        // The next getInstance call builds a new object.
        instance = null;
    }
}
