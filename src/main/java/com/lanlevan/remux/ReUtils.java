/*
 * Reports the running device's Android API level from Build.VERSION.SDK_INT.
 */
package com.lanlevan.remux;

import android.os.Build;

public class ReUtils {

    public static int getAndroidApiCode() {
        return Build.VERSION.SDK_INT;
    }
}
