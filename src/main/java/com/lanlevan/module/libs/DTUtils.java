package com.lanlevan.module.libs;

import android.content.Context;
import android.os.Build;

import com.lanlevan.module.DtModule;

/**
 * Module-wide helpers: screen metrics, dp conversion, app and device identity, network checks.
 * Shares the screen, package and {@link DTOfflineException} helpers of the dispatcher's
 * {@link com.lanlevan.dispatch.libs.DTUtils}.
 */
public class DTUtils extends com.lanlevan.dispatch.libs.DTUtils {

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static float dpToPx(Context context, float dp) {
        return dipToPx(context, dp);
    }

    /**
     * dp to pixels, rounded to the nearest whole pixel.
     */
    public static int dpToPxInt(Context context, float dp) {
        return (int) (dipToPx(context, dp) + 0.5f);
    }

    public static String getAppVersion(Context context) {
        return getVersionName(context);
    }

    public static String getAppIdentifier(Context context) {
        return getPackageName(context);
    }

    public static String getMobileDevice() {
        return Build.MODEL;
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
