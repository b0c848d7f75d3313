/*
 * Describes the RICOH THETA-S camera. It has no live address, and it reshapes the base class scene
 * getters to fit its three-slot template.
 */
package com.lanlevan.dispatch.camera;

import com.lanlevan.dispatch.libs.StringUtils;

public class RicohThetaSCamera extends BaseCamera {
    private static RicohThetaSCamera instance;

    /**
     * Also the fallback code that CameraRegistry.getModelCodeFromName returns for unrecognised
     * non-empty names.
     */
    public static final int MODEL_CODE = MODEL_CODE_2;

    private static final int DEVICE_ID = DEVICE_ID_0;
    private static final String DISPLAY_NAME = "RICOH THETA-S";

    /**
     * Has only three slots (preview, type, URL) and no device attribute, which is why the scene
     * getters here pass three arguments.
     */
    public static final String SCENE_TEMPLATE = "<DetuVr><settings init='pano1' initmode='default' enablevr='false' title='' />"
            + "<scenes><scene name='pano1' title='' thumburl=''>"
            + "<preview url='%s'/><image type='%s' url='%s'/>"
            + "<view hlookat='0' vlookat='0' fov='65' vrfov='90' vrz='0.5' righteye='0' fovmax='130' defovmax='95' viewmode='fisheye'/>"
            + "</scene></scenes></DetuVr>";

    public static RicohThetaSCamera getInstance() {
        if (instance == null) {
            synchronized (RicohThetaSCamera.class) {
                if (instance == null) {
                    instance = new RicohThetaSCamera();
                }
            }
        }
        return instance;
    }

    /**
     * Protected, so subclasses and classes in this package can construct it. getInstance holds the
     * shared object.
     */
    protected RicohThetaSCamera() {
    }

    @Override
    public boolean matchesCode(int modelCode) {
        return modelCode == getModelCode();
    }

    @Override
    public String[] getNamePrefixes() {
        // An empty list, so matchesName always returns false and findByName never selects this
        // model.
        return new String[]{};
    }

    @Override
    public CameraModel getModel() {
        return CameraModel.RICOH_THETA_S;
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
        // The inherited getStreamVideoScene formats getStreamUrl(), which returns this null, and
        // String.format writes it as the text null.
        return null;
    }

    @Override
    public String getSceneTemplate() {
        return SCENE_TEMPLATE;
    }


    @Override
    public void reset() {
        instance = null;
    }

    @Override
    public String getSphereScene(String path) {
        path = StringUtils.toUrlSafe(path);
        return String.format(getSceneTemplate(), "", "sphere", path);
    }

    @Override
    public String getVideoScene(String path) {
        path = StringUtils.toUrlSafe(path);
        return String.format(getSceneTemplate(), "", "video", path);
    }

    @Override
    public String getRtspVideoScene() {
        // Returns null rather than a scene, because there is no RTSP address.
        return null;
    }
}
