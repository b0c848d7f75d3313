/*
 * Looks up camera singletons by Wi-Fi name, display name or model code by walking one fixed list
 * of models in order, so the earliest match in that list wins.
 */
package com.lanlevan.dispatch.camera;

import android.text.TextUtils;

import java.util.Locale;

/**
 * 相机注册中心
 * <p>
 * 当前维护的相机模型有:DETU Sphere S / DETU Sphere 800 / RICOH THETA-S / DETU Twin 360N / DETU Twin 360A / DETU OTUS / F4Plus
 */
public class CameraRegistry {
    /**
     * 获取当前维护的所有相机型号
     */
    public static BaseCamera[] getAllModels() {

        // A new array is built on each call, but its elements are the shared singletons. The first
        // creation of the Twin 360A instance reads the current SSID.
        return new BaseCamera[]{
                SphereSCamera.getInstance(),
                Sphere800Camera.getInstance(),
                RicohThetaSCamera.getInstance(),
                Twin360NCamera.getTwin360NInstance(),
                Twin360ACamera.getInstance(),
                OtusCamera.getInstance(),
                F4PlusCamera.getInstance()
        };
    }

    /**
     * 通过相机名称获取对应的相机模型
     * <p>
     * 名称去除双引号并转为小写后按前缀匹配
     * </p>
     *
     * @param camName 相机名称
     */
    public static BaseCamera findByName(String camName) {
        if (!TextUtils.isEmpty(camName)) {
            // Returns null for a null or empty name, or when no prefix matches. RICOH THETA-S has
            // no prefixes and is never found here.
            camName = camName.replaceAll("\"", "").toLowerCase(Locale.getDefault());
            BaseCamera[] cameras = getAllModels();
            for (BaseCamera camera : cameras) {
                if (camera.matchesName(camName)) {
                    return camera;
                }
            }
        }

        return null;
    }

    /**
     * 从WiFi名称中获取modelcode
     */
    public static int getModelCodeFromName(String camWifiName) {
        // Matching is a case-sensitive contains on the display name, so "DETU Twin 360N_01" gives
        // 6. Other non-empty names fall back to the RICOH THETA-S code 2. A null or empty name
        // gives -1.
        int modelcode = RicohThetaSCamera.MODEL_CODE;
        if (!TextUtils.isEmpty(camWifiName)) {
            for (BaseCamera camera : getAllModels()) {
                if (camWifiName.contains(camera.getDisplayName())) {
                    modelcode = camera.getModelCode();
                    return modelcode;
                }
            }
            return modelcode;
        } else {
            modelcode = -1;
        }
        return modelcode;
    }

    /**
     * 通过相机型号获取对应的相机模型
     */
    public static BaseCamera findByModelCode(int modelCode) {
        // Returns null for unlisted codes such as 3. The Twin 360A entry accepts both 8 and 11.
        BaseCamera[] cameras = getAllModels();
        for (BaseCamera camera : cameras) {
            if (camera.matchesCode(modelCode)) {
                return camera;
            }
        }
        return null;
    }
}
