package com.lanlevan.ambarella.api;

import java.util.HashMap;
import java.util.Map;

/**
 * In-memory copy of the camera Wi-Fi settings (KEY=VALUE pairs of the last read).
 */
public class CameraSettingState {
    private static final Map<String, String> settings = new HashMap<>();

    public static synchronized void saveSetting(String key, String value) {
        settings.put(key, value);
    }

    public static synchronized String getSetting(String key) {
        return settings.get(key);
    }
}
