/*
 * Reads and writes string values in the private "app_config" SharedPreferences file through the
 * application context. A missing key reads back as an empty string.
 */
package com.lanlevan.quanjingpai.application;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPreferences {
    public final static String PREFS_NAME = "app_config";

    /**
     * 新浪认证token
     */
    public final static String SINA_ACCESS_TOKEN = "sina_access_token";

    public static String getPref(String key) {
        SharedPreferences sharedPreferences = App.getAppContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getString(key, "");
    }

    public static void putPref(String key, String value) {
        SharedPreferences.Editor editor = App.getAppContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        // commit() writes synchronously on the calling thread before returning, and its success
        // result is ignored.
        editor.commit();
    }
}
