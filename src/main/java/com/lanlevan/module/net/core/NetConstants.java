/*
 * Holds the column names and base paths for requests and builds the update manifest URL for the
 * running app.
 */
package com.lanlevan.module.net.core;

import android.text.TextUtils;

import com.lanlevan.module.Config;
import com.lanlevan.module.app.DTBaseApplication;

public class NetConstants {

    private static final String TAG = "NetConstants";

    public static final String COLUMN_USERCODE = "usercode";
    public static final String COLUMN_IDENTIFIER = "identifier";
    public static final String COLUMN_APPVERSION = "appversion";
    public static final String COLUMN_MOBILESYSTEM = "mobilesystem";
    public static final String COLUMN_MOBILEDEVICE = "mobiledevice";
    public static final String COLUMN_LASTID = "lastid";
    public static final String COLUMN_PAGESIZE = "pagesize";

    public static final String PATH_APP_UPDATE_ROOT = "https://oss-static.vendor.example/static/app/android/";
    public static final String PATH_DEBUG_H_TEST_P_MOBILE2 = "https://www.test.vendor.example/api/mobile2/";
    /**
     * Not final, but PATH_RELEASE_API_MOBILE is computed from it once when the class loads, so a
     * later assignment leaves that path unchanged.
     */
    public static String PATH_RELEASE_BASE = "https://www.vendor.example";

    public static final String PATH_RELEASE_API_MOBILE = PATH_RELEASE_BASE + "/api/mobile2/";

    /**
     * 获取升级公版本 路径
     */
    public static String getUpdateAppReleasePath() {
        final String prefix = Config.cloudUrl(PATH_APP_UPDATE_ROOT);
        String appName = "";
        // Each known package name selects its folder; any other package leaves appName empty, and
        // the method returns null.
        switch (DTBaseApplication.getPackageInfo().packageName) {
            case "com.lanlevan.quanjingpai":
                appName = "vendor-camera";
                break;
            case "com.jdavr.vrlover":
                appName = "vrlover-c";
                break;
            case "com.lanlevan.main":
                appName = "vendor-zzn";
                break;
            case "com.lanlevan.vr":
                appName = "vendor-traum";
                break;
            default:
                break;
        }
        // With a known package, DBUG true yields the Config.cloudUrl prefix plus the folder and
        // "/test.xml", while false yields the same with "/android.xml".
        return TextUtils.isEmpty(appName) ? null : prefix + appName + (DTBaseApplication.DBUG ? "/test.xml" : "/android.xml");
    }
}
