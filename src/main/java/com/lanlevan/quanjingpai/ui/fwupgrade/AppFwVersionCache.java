/*
 * Persists per-device app and firmware version ranges in a private SharedPreferences file so that
 * they survive restarts: saveVersionInfos writes each map entry as a string set under its device
 * key, and loadVersionInfo rebuilds an AppFirmwareInfo from that set. The preferences object is
 * looked up once and then kept in a static field.
 */
package com.lanlevan.quanjingpai.ui.fwupgrade;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanlevan.module.libs.LogUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

public class AppFwVersionCache {
    private static final String PREFS_NAME = "app_fw_upgrade";
    private static final String APP_PREFIX = "app:";
    private static final String MIN_PREFIX = "min:";
    private static final String MAX_PREFIX = "max:";
    private static SharedPreferences prefs = null;
    private static SharedPreferences.Editor prefsEditor = null;
    public static SharedPreferences getPrefs(Context context) {
        if (prefs == null) {
            prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        }
        return prefs;
    }
    public static SharedPreferences.Editor getEditor(Context context) {
        return (prefsEditor == null) ? getPrefs(context).edit() : prefsEditor;
    }
    /**
     * Each value is tagged with a prefix because a string set keeps no field names; for app 2.1.0,
     * min 1.0.5 and max 1.1.0 it stores {app:2.1.0, min:1.0.5, max:1.1.0}. Entries with any null
     * part are skipped, which leaves an older stored set for that key in place.
     */
    public static void saveVersionInfos(Context context, HashMap<String , AppFwVersionQuerier.AppFirmwareInfo> hashMap) {
        for(String key : hashMap.keySet()){
            AppFwVersionQuerier.AppFirmwareInfo info = hashMap.get(key);
            if (info != null && info.getApp_latest_version() != null && info.getFw_min() != null && info.getFw_max() != null) {
                LinkedHashSet<String> set = new LinkedHashSet<String>();
                set.add(APP_PREFIX + info.getApp_latest_version());
                set.add(MIN_PREFIX + info.getFw_min());
                set.add(MAX_PREFIX + info.getFw_max());
                // commit writes synchronously, once for each saved entry.
                getEditor(context).putStringSet(key, set).commit();
            }
        }
    }

    /**
     * Returns null when nothing is stored for the key; otherwise each element is routed by its
     * prefix and the text after the colon becomes the field, so min:1.0.5 sets fw_min to 1.0.5. An
     * element missing from the set leaves that field null.
     */
    public static AppFwVersionQuerier.AppFirmwareInfo loadVersionInfo(Context context, String key) {
        Set<String> stringSet = getPrefs(context).getStringSet(key, null);
        AppFwVersionQuerier.AppFirmwareInfo info = null;

        if(stringSet != null) {
            info = new AppFwVersionQuerier.AppFirmwareInfo();
            Iterator<String> iterator = stringSet.iterator();
            while (iterator.hasNext()){
                String string = iterator.next();
                LogUtil.i("jdoe", "iterator:" + string);
                if(string.contains(APP_PREFIX)){
                    info.setApp_latest_version(string.split(":")[1]);
                }else if(string.contains(MIN_PREFIX)){
                    info.setFw_min(string.split(":")[1]);
                }else if(string.contains(MAX_PREFIX)){
                    info.setFw_max(string.split(":")[1]);
                }
            }
        }
        return info;
    }

}
