/*
 * Keeps small int, long, String and boolean values in a private SharedPreferences file named
 * "CameraInfo", keyed by an int turned into its decimal string, so key 12 is stored as "12".
 * getInstance hands out one shared instance and must run before the constructor, which reads the
 * static context that getInstance sets. Each save writes through commit, which finishes the write
 * before returning, and each getter supplies its own default for a missing key.
 */
package com.lanlevan.dispatch.dispatcher;

import android.content.Context;
import android.content.SharedPreferences;

public class CameraInfoStore {

    private SharedPreferences preferences;
    private static Context appContext;
    private static CameraInfoStore instance = null;

    /**
     * 单例模式
     *
     * @param context 上下文
     * @return 单例对象
     */
    public static CameraInfoStore getInstance(Context context) {
        // The stored context is replaced on every call, but the preferences are opened only once,
        // from the context passed when the instance was first built.
        appContext = context;
        if (instance == null) {
            synchronized (CameraInfoStore.class) {
                if (instance == null) {
                    instance = new CameraInfoStore();
                }
            }
        }
        return instance;
    }

    public CameraInfoStore() {
        // Needs appContext to be set by getInstance first; if the constructor is called before any
        // getInstance call, appContext is still null here.
        preferences = appContext.getSharedPreferences("CameraInfo", Context.MODE_PRIVATE);
    }

    //保存一个int
    public void saveInt(int key, int value) {
        // The int key becomes its decimal string, so saveInt(3, 10) stores 10 under "3", the same
        // key the other getters and setters use for 3.
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(String.valueOf(key), value);
        editor.commit();
    }

    //保存一个long
    public void saveLong(int key, long value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(String.valueOf(key), value);
        editor.commit();
    }

    //保存一个String
    public void saveString(int key, String value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(String.valueOf(key), value);
        editor.commit();
    }

    //保存一个Boolean
    public void saveBoolean(int key, boolean value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(String.valueOf(key), value);
        editor.commit();
    }


    //获取一个Boolean,默认是false
    public boolean getBoolean(int key) {
        return preferences.getBoolean(String.valueOf(key), false);
    }

    //获取一个int
    public int getIntOrDefault(int key, int defaultValue) {
        return preferences.getInt(String.valueOf(key), defaultValue);
    }

    //获取一个String,默认是""
    public String getString(int key) {
        return preferences.getString(String.valueOf(key), "");
    }

    //获取一个int,默认是-1
    public int getIntOrMinusOne(int key) {
        // A stored -1 cannot be told apart from a missing key; getIntOrDefault lets the caller
        // choose a different default.
        return preferences.getInt(String.valueOf(key), -1);
    }

    //获取一个Long,默认是-1
    public long getLong(int key) {
        return preferences.getLong(String.valueOf(key), -1L);
    }
}
