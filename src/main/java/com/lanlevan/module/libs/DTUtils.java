package com.lanlevan.module.libs;

import android.content.Context;
import android.os.Build;

import com.lanlevan.module.DtModule;

/**
 * Module-wide helpers: screen height, Android release, network checks. Shares the screen, dp,
 * package, device and {@link DTOfflineException} helpers of the dispatcher's
 * {@link com.lanlevan.dispatch.libs.DTUtils}.
 */
public class DTUtils extends com.lanlevan.dispatch.libs.DTUtils {

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * The Android release string, e.g. "7.1.1".
     */
    public static String getMobileSyetem() {
        return Build.VERSION.RELEASE;
    }

    /**
     * True when the module's context sees a connected Wi-Fi network.
     */
    public static boolean isWifiConnected() {
        return NetworkUtil.checkWifiConnected(DtModule.getContext());
    }

    /**
     * Throws {@link DTOfflineException} when no network is available.
     */
    public static void checkNetworkAvailable(Context context) throws DTOfflineException {
        if (!NetworkUtil.isNetworkAvailable(context)) {
            throw new DTOfflineException("\u65e0\u7f51\u7edc\u8fde\u63a5");
        }
    }
}
