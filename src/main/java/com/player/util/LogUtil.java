/*
 * Static pass-throughs that give each level's tag and message to the matching android.util.Log
 * call.
 */
package com.player.util;

import android.util.Log;

/**
 * Player log, over android.util.Log.
 */
public class LogUtil {

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    /**
     * Logs at error level, with the exception's toString as the message and its stack trace
     * attached.
     */
    public static void logException(String tag, Exception e) {
        Log.e(tag, e.toString(), e);
    }
}
