/*
 * Keeps the application Context so that each instance opens the private "camera_setting"
 * SharedPreferences and holds an editor for them. init must run before construction, because the
 * protected constructor reads the static Context.
 */
package com.lanlevan.novatek;

import android.content.Context;
import android.content.SharedPreferences;

public class CameraSettings {

    private static final String TAG = CameraSettings.class.getSimpleName();
    private static Context appContext;
    protected SharedPreferences preferences;
    protected SharedPreferences.Editor editor;

    protected CameraSettings() {
        preferences = appContext.getSharedPreferences("camera_setting", Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    public static void init(Context context) {
        appContext = context;
    }
}
