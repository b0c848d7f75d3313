/*
 * Describes the Novatek Twin 360N. It extends SphereSCamera but overrides every abstract member
 * and keeps its own singleton, so SphereSCamera.getInstance and getTwin360NInstance return
 * different objects.
 */
package com.lanlevan.dispatch.camera;

import com.lanlevan.novatek.CameraApi;
import com.lanlevan.novatek.protocol.ProtocolConfig;

/**
 * Novatek Twin 360N
 */
public class Twin360NCamera extends SphereSCamera {

    /**
     * Separate from SphereSCamera's private instance field, which this class cannot see.
     */
    private static Twin360NCamera instance;

    public static final int MODEL_CODE = MODEL_CODE_6;

    private static final int DEVICE_ID = DEVICE_ID_2002;
    private static final String DISPLAY_NAME = "DETU Twin 360N";
    /**
     * Matched in any letter case, so names starting with TWIN-N or dokicam- both lead to model
     * code 6.
     */
    private static final String[] NAME_PREFIXES = {"TWIN-N", "dokicam-"};
    /**
     * The device slot is %s rather than %d, so the int id 2002 is written as the text '2002'.
     * Spaces around = are allowed in XML attributes.
     */
    public static final String SCENE_TEMPLATE = "<DetuVr>"
            + "   <settings init=\"pano1\" initmode=\"default\" "
            + " enablevr=\"false\" "
            + " title=\"\"/>"
            + "<scenes>"
            + "\t<scene name=\"pano1\" "
            + " title=\"\" "
            + "  thumburl=\"\" "
            + "  ><preview url=\"%s\" type=\"CUBESTRIP\" />"
            + "<image type = '%s' url ='%s' device = '%s'/>"
            + "<view hlookat='-90' vlookat='0' fov='75' gyroEnable='false' viewmode='fisheye' /> "
            + "</scene>"
            + "</scenes>"
            + "</DetuVr>";


    /**
     * CameraRegistry.getAllModels calls this. The object is created on the first call, inside the
     * class lock.
     */
    public static Twin360NCamera getTwin360NInstance() {
        if (instance == null) {
            synchronized (Twin360NCamera.class) {
                if (instance == null) {
                    instance = new Twin360NCamera();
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
        return CameraModel.DETU_TWIN_360_N;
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
        // The same ProtocolConfig source as SphereSCamera, read at call time.
        return ProtocolConfig.rtspUrl;
    }

    @Override
    public String getSceneTemplate() {
        return SCENE_TEMPLATE;
    }

    @Override
    public String getStreamUrl() {
        return ProtocolConfig.streamUrl;
    }

    @Override
    public void reset() {
        // Stops the same CameraApi listener that SphereSCamera.reset stops, then clears only this
        // class's singleton.
        CameraApi.getInstance().stopListening();
        instance = null;
    }

}
