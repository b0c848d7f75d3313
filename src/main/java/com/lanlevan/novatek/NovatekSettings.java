package com.lanlevan.novatek;

import com.lanlevan.module.app.DTBaseApplication;

/**
 * The Novatek camera settings ({@link CameraSettings}' preferences) cached by command number,
 * e.g. 1009 → ISO index, 3024 → SD card state, 3017 → free space.
 */
public class NovatekSettings extends CameraSettings {

    private static NovatekSettings instance;

    public static synchronized NovatekSettings getInstance() {
        if (instance == null) {
            init(DTBaseApplication.getAppContext());
            instance = new NovatekSettings();
        }
        return instance;
    }

    public int getInt(int cmd) {
        return preferences.getInt(String.valueOf(cmd), 0);
    }

    public boolean getBoolean(int cmd) {
        return getInt(cmd) != 0;
    }

    public void putInt(int cmd, int value) {
        editor.putInt(String.valueOf(cmd), value).apply();
    }

    /**
     * Kept under its own key, apart from the int values.
     */
    public long getLong(int cmd) {
        return preferences.getLong(cmd + "L", 0);
    }

    public void putLong(int cmd, long value) {
        editor.putLong(cmd + "L", value).apply();
    }
}
