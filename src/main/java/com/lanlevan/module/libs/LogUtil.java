package com.lanlevan.module.libs;

import android.util.Log;

/**
 * Log helper of the module: writes to logcat under the caller's tag. Logging can be switched off
 * with {@link #setEnable(boolean)}.
 */
public class LogUtil {

    private static boolean enable = true;

    public static void setEnable(boolean enable) {
        LogUtil.enable = enable;
    }

    public static void i(String tag, String msg) {
        if (enable) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void d(String tag, String msg) {
        if (enable) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void w(String tag, String msg) {
        if (enable) {
            Log.w(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (enable) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    /**
     * Logs the throwable's message with its stack trace.
     */
    public static void e(String tag, Throwable tr) {
        if (enable) {
            Log.e(tag, tr == null ? "null" : String.valueOf(tr.getMessage()), tr);
        }
    }
}
