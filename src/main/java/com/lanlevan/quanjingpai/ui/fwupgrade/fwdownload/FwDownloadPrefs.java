/*
 * Keeps one record per device id in the "fw_download" SharedPreferences file. Each record is a
 * string set holding "filepath:<path>" and "version:<version>" entries. ServiceDownLoadFw writes
 * it after a successful download. The two readers take the path, or check a version, by splitting
 * an entry on ':'.
 */
package com.lanlevan.quanjingpai.ui.fwupgrade.fwdownload;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanlevan.module.libs.LogUtil;

import java.util.LinkedHashSet;
import java.util.Set;

//已下载固件信息的保存
public class FwDownloadPrefs {
    /**
     * Cached after the first call that has a non-null context.
     */
    private static SharedPreferences sharedPrefs = null;

    private static final String PREFS_NAME = "fw_download";

    private static final String PREFIX_FILEPATH = "filepath:";
    private static final String PREFIX_VERSION = "version:";
    private static final String PREFIX_DEV = "dev:";


    private static SharedPreferences.Editor sharedEditor = null;

    public static SharedPreferences getSharedPrefs(Context context) {
        if (sharedPrefs == null && context != null) {
            sharedPrefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        }
        return sharedPrefs;
    }


    /**
     * Returns prefs.edit() whenever preferences can be obtained; with a null context and nothing
     * cached it falls back to the sharedEditor field.
     */
    public static SharedPreferences.Editor getSharedEditor(Context context) {
        if (sharedEditor == null) {
            SharedPreferences prefs = getSharedPrefs(context);
            if (prefs != null) {
                return prefs.edit();
            }
        }
        return sharedEditor;
    }


    /**
     * Replaces the device's whole set, so only the most recent download per device is kept; commit
     * writes synchronously.
     */
    public static void saveDownloadInfo(Context context,int devId,String filepath,String version){
        Set<String> set=new LinkedHashSet<>();
        set.add(PREFIX_FILEPATH+filepath);
        set.add(PREFIX_VERSION+version);
        getSharedEditor(context).putStringSet(String.valueOf(devId),set).commit();
    }

    public static String getDownloadedFilePath(Context context,int devId){
        if (context == null) {
            return null;
        }

        String fp = null;
        Set<String> set=getSharedPrefs(context).getStringSet(String.valueOf(devId),null);
        if(set !=null){
            for(String item:set){
                if(item.contains(PREFIX_FILEPATH)){
                    // Returns the text between the first and second colon:
                    // "filepath:/sdcard/fw/a.bin" gives "/sdcard/fw/a.bin".
                    fp=item.split(":")[1];
                    LogUtil.i("fw_prefs","item ver :" + fp);
                    return fp;
                }
            }
        }
        return fp;
    }

    /**
     * False for a null context, an unknown device or a version mismatch; e.g. stored
     * "version:1.2.3" matches "1.2.3" only.
     */
    public static boolean isVersionDownloaded(Context context,int devId, String version){
        if (context == null) {
            return false;
        }

        Set<String> set=getSharedPrefs(context).getStringSet(String.valueOf(devId),null);
        if(set !=null){
            for(String item:set){
                if(item.contains(PREFIX_VERSION)){
                    LogUtil.i("fw_prefs","item ver :" + item.split(":")[1]+","+version);
                    if(item.split(":")[1].equals(version)){
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
