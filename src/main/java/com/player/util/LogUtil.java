package com.player.util;

import android.util.Log;

/**
 * Player warnings, over android.util.Log.
 */
public class LogUtil {

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }
}
