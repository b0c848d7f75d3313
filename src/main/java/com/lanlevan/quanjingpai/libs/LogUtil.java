package com.lanlevan.quanjingpai.libs;

/**
 * Log helper of the older screens: the module's LogUtil (i, d, e) with the older names log and
 * debug (debug level), info and error.
 */
public class LogUtil extends com.lanlevan.module.libs.LogUtil {

    public static void log(String tag, String msg) {
        d(tag, msg);
    }

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void info(String tag, String msg) {
        i(tag, msg);
    }

    public static void error(String tag, Throwable tr) {
        e(tag, tr);
    }

    public static void warn(String tag, String msg) {
        android.util.Log.w(tag, String.valueOf(msg));
    }

    public static void logException(String tag, Throwable tr) {
        e(tag, tr);
    }
}
