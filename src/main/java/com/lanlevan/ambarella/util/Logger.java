package com.lanlevan.ambarella.util;

import android.util.Log;

/**
 * Log of the camera SDK (tag "AmbaSdk").
 */
public class Logger {
    public static void log(String msg) {
        Log.i("AmbaSdk", String.valueOf(msg));
    }
}
