/*
 * Defines what every supported camera model provides: model codes, Wi-Fi name prefixes, stream
 * addresses and an XML scene template. The base class turns these into name matching and
 * ready-made scene strings. Its scene getters fill the template's four format slots in a fixed
 * order: an empty preview URL, the image type, the media URL, then the device id. A subclass whose
 * template has other slots must override those getters.
 */
package com.lanlevan.dispatch.camera;

import android.text.TextUtils;

import com.lanlevan.dispatch.libs.StringUtils;

import java.util.Locale;

/**
 * 相机基类
 **/
public abstract class BaseCamera {

    public static final String TAG = "ICamera";

    /**
     * Model codes identify a camera type across the app. CameraRegistry.findByModelCode resolves
     * them through each subclass's matchesCode.
     */
    public static final int MODEL_CODE_1 = 1;
    public static final int MODEL_CODE_2 = 2;
    public static final int MODEL_CODE_3 = 3;
    public static final int MODEL_CODE_4 = 4;
    public static final int MODEL_CODE_5 = 5;
    public static final int MODEL_CODE_6 = 6;
    public static final int MODEL_CODE_7 = 7;
    public static final int MODEL_CODE_8 = 8;
    public static final int MODEL_CODE_9 = 9;
    public static final int MODEL_CODE_10 = 10;
    public static final int MODEL_CODE_11 = 11;
    public static final int MODEL_CODE_12 = 12;

    /**
     * Device ids are written into the scene XML's device attribute by the scene getters.
     */
    protected static final int DEVICE_ID_0 = 0;
    protected static final int DEVICE_ID_1 = 1;
    protected static final int DEVICE_ID_11 = 11;
    protected static final int DEVICE_ID_101 = 101;
    protected static final int DEVICE_ID_2000 = 2000;
    protected static final int DEVICE_ID_2002 = 2002;
    protected static final int DEVICE_ID_2003 = 2003;
    protected static final int DEVICE_ID_2004 = 2004;
    protected static final int DEVICE_ID_3001 = 3001;
    protected static final int DEVICE_ID_4001 = 4001;

    public abstract boolean matchesCode(int modelCode);

    /**
     * 匹配相机wifi名称
     * <p>
     * 名称去除双引号并转为小写后按前缀匹配
     * </p>
     *
     * @param camName 相机wifi名称
     */
    public boolean matchesName(String camName) {
        // A null or empty name never matches. Quotes are stripped and both sides are lowercased
        // with the default locale, so a quoted SSID such as "SphereS-01" still matches the prefix
        // SphereS-. The first matching prefix returns true.
        if (!TextUtils.isEmpty(camName)) {

            camName = camName.replaceAll("\"", "").toLowerCase(Locale.getDefault());

            String[] prefixes = getNamePrefixes();
            for (String name : prefixes) {
                if (camName.startsWith(name.toLowerCase(Locale.getDefault()))) {
                    return true;
                }
            }
        }
        return false;
    }

    public abstract String[] getNamePrefixes();

    public abstract CameraModel getModel();

    /**
     * 获取相机型号名称（如 DETU Sphere S）
     */
    public abstract String getDisplayName();

    /**
     * 获取相机型号代码
     */
    public abstract int getModelCode();

    /**
     * 获取相机设备号
     */
    public abstract int getDeviceId();

    /**
     * 获取相机RTSP链接
     */
    public abstract String getRtspUrl();

    public abstract String getSceneTemplate();

    public abstract void reset();

    /**
     * 获取相机流链接地址
     * <br/>
     * 默认返回RTSP地址
     */
    public String getStreamUrl() {
        // Subclasses with a separate live-stream address override this. getStreamVideoScene reads
        // it, while getRtspVideoScene always uses getRtspUrl.
        return getRtspUrl();
    }

    public String getSphereScene(String path) {
        path = StringUtils.toUrlSafe(path);
        // Arguments follow the template's slot order. For example, with device id 11, the slot
        // device='%d' becomes device='11'.
        return String.format(getSceneTemplate(), "", "sphere", path, getDeviceId());
    }

    public String getVideoScene(String path) {
        path = StringUtils.toUrlSafe(path);
        return String.format(getSceneTemplate(), "", "video", path, getDeviceId());
    }

    public String getRtspVideoScene() {
        // Takes no path and puts the live RTSP address in the url slot, unlike getVideoScene,
        // which uses a converted file path.
        return String.format(getSceneTemplate(), "", "video", getRtspUrl(), getDeviceId());
    }

    public String getStreamVideoScene() {
        return String.format(getSceneTemplate(), "", "video", getStreamUrl(), getDeviceId());
    }

}
