/*
 * Persists link records in a private SharedPreferences file named by prefsName, with one entry per
 * record: the link is the key and the timestamp is a long value. Every write goes through commit,
 * so it finishes before the call returns. getAll rebuilds the records by walking every key in the
 * file.
 */
package com.lanlevan.quanjingpai.ui.sacnner.link;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanlevan.quanjingpai.application.App;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LinkStore {

    private static final String prefsName = "setting_link";

    public static SharedPreferences getPrefs() {
        return App.getAppContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    public static void saveString(String key, String value) {
        getPrefs().edit().putString(key, value).commit();
    }

    public static void saveLong(String key, long value) {
        getPrefs().edit().putLong(key, value).commit();
    }

    /**
     * Returns the empty string when the key is absent.
     */
    public static String getString(String key) {
        return getPrefs().getString(key, "");
    }

    public static List<LinkRecord> getAll() {
        List<LinkRecord> all = new ArrayList<>();
        Map<String, ?> map = getPrefs().getAll();
        // each key is a link, its value the stored timestamp
        for (String k : map.keySet()) {
            LinkRecord bean = new LinkRecord();
            bean.setLink(k);
            bean.setTimestamp((Long) map.get(k));
            all.add(bean);
        }
        return all;
    }

    /**
     * Clear All data
     */
    public static void clearAll() {
        getPrefs().edit().clear().commit();
    }

    public static void remove(LinkRecord value) {
        getPrefs().edit().remove(value.getLink()).commit();
    }

    /**
     * Inserting a link that is already stored overwrites its timestamp, so one link never appears
     * twice; for example, inserting link x with 5 and then with 9 leaves only x mapped to 9.
     */
    public static void insert(LinkRecord value) {
        saveLong(value.getLink(), value.getTimestamp());
    }

    /**
     * Same write as insert, keyed by the link, so a record whose link changed is written under a
     * new key and the old key stays.
     */
    public static void update(LinkRecord value) {
        saveLong(value.getLink(), value.getTimestamp());
    }
}
