/*
 * Keeps one static context, which CameraController.init sets; each call replaces it.
 */
package com.lanlevan.sp800;

import android.content.Context;

public class AppContext {
    private static Context appContext;

    static void setContext(Context context){
        appContext = context;
    }
}
