/*
 * Writes info and error lines to the Android log under one tag, gated by a static flag that starts
 * enabled.
 */
package com.lanlevan.sp800;

import android.util.Log;

public class SdkLog {
    private static boolean enabled = true;
    private static String TAG = "SpSdk";

    public static void info(String msg){
        if(enabled){
            Log.i(TAG,msg);
        }
    }

    public static void error(String msg){
        if(enabled){
            Log.e(TAG,msg);
        }
    }
}
