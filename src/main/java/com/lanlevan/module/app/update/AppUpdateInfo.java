/*
 * Keeps update state in a private SharedPreferences file: the hour of the last update check and
 * the raw version-info text, which is parsed back into AppNetInfo with Simple XML.
 * needCheckAppUpdate both decides and records: when it returns true it saves the current hour, so
 * a second call soon after returns false. Every method is static and depends on
 * DTBaseApplication's context.
 */
package com.lanlevan.module.app.update;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.lanlevan.module.app.DTBaseApplication;
import com.lanlevan.module.libs.LogUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

/**
 * @description : keep information of app update
 */
public class AppUpdateInfo {

    private static final String TAG = AppUpdateInfo.class.getSimpleName();

    private static String KEY_APP_CHECK_UPDATE_TIME = "appCheckUpDateTimer";

    /**
     * Hour stamps as digit strings, parsed to long so two stamps can be subtracted.
     */
    private static final String DateFormateString = "yyyyMMddHH";

    private static final String APPUpdateInfo = "SpCameraAppUpdateInfo";

    static SimpleDateFormat df = new SimpleDateFormat(DateFormateString);

    private static String KEY_APP_NET_INFO = "appNetInfo";

    private static Context getContext() {
        return DTBaseApplication.getAppContext();
    }

    private static SharedPreferences getPreferences() {
        return getContext().getSharedPreferences(APPUpdateInfo, Context.MODE_PRIVATE);
    }

    private static SharedPreferences.Editor getSpEditor() {
        return getPreferences().edit();
    }

    /**
     * 保存本次检查时间
     */
    private static void setCheckAppupdateTime() {
        String dateTime = df.format(Calendar.getInstance().getTimeInMillis());
        // commit writes synchronously, so the stamp is stored before this returns.
        getSpEditor().putLong(KEY_APP_CHECK_UPDATE_TIME, Long.parseLong(dateTime)).commit();
    }

    /**
     * 获取上次检查时间
     */
    private static long getLastCheckAppupdateTime() {
        // Returns 0 when nothing is stored, so the first check is always due.
        return getPreferences().getLong(KEY_APP_CHECK_UPDATE_TIME, 0L);
    }

    /**
     * 是否需要检查新版本
     */
    public static boolean needCheckAppUpdate() {
        long lastTime = getLastCheckAppupdateTime();
        long currentTime = Long.parseLong(df.format(Calendar.getInstance().getTimeInMillis()));
        Log.i(TAG, "上次检测时间:" + lastTime);
        Log.i(TAG, "本次检测时间:" + currentTime);
        Log.i(TAG, "间隔检测时间:" + (currentTime - lastTime));
        // This subtracts yyyyMMddHH numbers, not true hours. Within one day, 3 means three hours;
        // from hour 23 to hour 00 of the next day the difference is 100 - 23 = 77, so any date
        // change counts as due.
        boolean needCheck = ((currentTime - lastTime) >= 3L);
        LogUtil.i(TAG, "是否需要检测:" + String.valueOf(needCheck));
        if (needCheck) {
            setCheckAppupdateTime();
        }
        return needCheck;
    }

    /**
     * 保存App 标准数据
     */
    public static void setAppNetInfoToPreferences(String appNetInfoStr) {
        // Stored exactly as given; parsing and validation happen only on read.
        getSpEditor().putString(KEY_APP_NET_INFO, appNetInfoStr).commit();
    }

    /**
     * 获取App 标准数据
     */
    public static AppNetInfo getAppNetInfoInPreferences() {
        AppNetInfo info = null;
        // Although named json, the text is read as XML below; a missing or empty value returns
        // null.
        String json = getPreferences().getString(KEY_APP_NET_INFO, "");
        if (TextUtils.isEmpty(json)) {
            LogUtil.e(TAG, "没有保存app 更新信息,需要执行App 更新检查");
        } else {
            Log.i(TAG, json);
            Serializer serializer = new Persister();
            try {
                // Any parse failure, including a missing required element, returns null.
                info = serializer.read(AppNetInfo.class, json);
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.e(TAG, e);
                info = null;
            }
        }
        return info;
    }

}
