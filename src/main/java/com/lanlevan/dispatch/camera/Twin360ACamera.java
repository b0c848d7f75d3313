/*
 * Describes the DETU Twin 360A family, where one singleton stands for several Wi-Fi name prefixes.
 * It picks its model code from the SSID connected when it is first built. NAME_PREFIXES and
 * MODEL_CODES are parallel arrays: the prefix at index i maps to the code at index i. Because the
 * code is fixed at construction, call reset and then getInstance to re-read a changed SSID.
 */
package com.lanlevan.dispatch.camera;

import android.text.TextUtils;

import com.lanlevan.ambarella.api.AmbaSdk;
import com.lanlevan.dispatch.libs.StringUtils;
import com.lanlevan.dispatch.network.NetControl;

import java.util.Locale;

/**
 * DETU Twin 360A
 */
public class Twin360ACamera extends BaseCamera {

    private static volatile Twin360ACamera instance;

    /**
     * For example, LIVEMAN_D1_ at index 3 maps to code 11, and every other prefix maps to 8.
     */
    public static final int[] MODEL_CODES = new int[]{MODEL_CODE_8, MODEL_CODE_8, MODEL_CODE_8, MODEL_CODE_11, MODEL_CODE_8};
    /**
     * The constructor walks this order. Twin_ comes last and also matches Twin_A_ names, but both
     * map to code 8.
     */
    public static final String[] NAME_PREFIXES = {"Twin_A_", "T2_", "T3_", "LIVEMAN_D1_", "Twin_"};
    public static final String SCENE_TEMPLATE = "<DetuVr>"
            + "<settings init='pano1' initmode='default' enablevr='false' title='' />"
            + "<scenes><scene name='pano1' title='' thumburl=''>"
            + "<preview url='%s' type='CUBESTRIP' />"
            + "<image type='%s' url='%s' device='%d' gamma='1.0'/>"
            + "<view hlookat='-90' vlookat='0' fov='75' gyroEnable='false' viewmode='fisheye' />"
            + "</scene></scenes></DetuVr>";


    public static final String SCENE_TEMPLATE_ALT = "<DetuVr>"
            + "<settings init='pano1' initmode='default' enablevr='false' title='' />"
            + "<scenes><scene name='pano1' title='' thumburl=''>"
            + "<preview url='%s' type='CUBESTRIP' />"
            + "<image type='%s' url='%s' device='%d' gamma='1.0'/>"
            + "<view hlookat='-90' vlookat='0' fov='75' gyroEnable='false' viewmode='fisheye' />"
            + "</scene></scenes></DetuVr>";
    /**
     * Kept when the SSID is empty or matches no prefix.
     */
    private int modelCode = MODEL_CODES[0];

    public static Twin360ACamera getInstance() {
        if (instance == null) {
            synchronized (Twin360ACamera.class) {
                if (instance == null) {
                    instance = new Twin360ACamera();
                }
            }
        }
        return instance;
    }

    /**
     * 根据当前连接的相机名称前缀确定型号代码
     */
    private Twin360ACamera() {

        String camName = NetControl.getInstance().getCurrentSsid();
        if (!TextUtils.isEmpty(camName)) {
            camName = camName.replaceAll("\"", "").toLowerCase(Locale.getDefault());

            String[] prefixes = NAME_PREFIXES;
            for (String item : prefixes) {
                if (camName.startsWith(item.toLowerCase(Locale.getDefault()))) {

                }
            }
            // There is no break, so the last matching prefix decides. For example, LIVEMAN_D1_7
            // matches only index 3 and yields 11.
            for (int i = 0; i < NAME_PREFIXES.length; i++) {
                if (camName.startsWith(NAME_PREFIXES[i].toLowerCase())) {
                    modelCode = MODEL_CODES[i];
                }
            }
        }
    }

    @Override
    public boolean matchesCode(int modelCode) {
        // Accepts every code in MODEL_CODES, so findByModelCode returns this camera for both 8 and
        // 11, whichever code the constructor chose.
        for (int code : MODEL_CODES) {
            if (code == modelCode) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String getSphereScene(String path) {
        path = StringUtils.toUrlSafe(path);
        // Uses SCENE_TEMPLATE_ALT, which has the same text and slots as SCENE_TEMPLATE. The other
        // scene getters go through getSceneTemplate.
        return String.format(SCENE_TEMPLATE_ALT, "", "sphere", path, getDeviceId());
    }

    @Override
    public String[] getNamePrefixes() {
        return NAME_PREFIXES;
    }

    @Override
    public CameraModel getModel() {
        return CameraModel.DETU_TWIN_360_A;
    }

    @Override
    public String getDisplayName() {
        return "DETU Twin 360A";
    }

    @Override
    public int getModelCode() {
        return modelCode;
    }

    @Override
    public int getDeviceId() {
        return DEVICE_ID_2002;
    }

    @Override
    public String getRtspUrl() {
        // Asked from AmbaSdk on each call. getStreamUrl is not overridden, so stream scenes use
        // this address too.
        return AmbaSdk.getInstance().getRtspAddr();
    }

    @Override
    public String getSceneTemplate() {
        return SCENE_TEMPLATE;
    }

    @Override
    public void reset() {
        // The next getInstance runs the constructor again and so picks the model code from the
        // current SSID.
        instance = null;
    }
}
