/*
 * Thin static wrappers over android.util.Log. The single-argument forms use the tag "Novatek", and
 * the two-argument forms take any tag.
 */
package com.lanlevan.novatek.log;

import android.util.Log;

/**
 * Log of the Novatek client (default tag "Novatek").
 */
public class Logger {
    private static final String TAG = "Novatek";

    public static void debug(String msg) {
        debug(TAG, msg);
    }

    public static void debug(String tag, String msg) {
        // String.valueOf turns a null message into "null".
        Log.d(tag, String.valueOf(msg));
    }

    public static void error(String msg) {
        error(TAG, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
