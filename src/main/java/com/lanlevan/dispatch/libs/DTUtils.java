package com.lanlevan.dispatch.libs;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.DisplayMetrics;

import java.lang.reflect.Field;

/**
 * <p><b>工具类</b> </p>
 */
public class DTUtils {

    /**
     * Shared by all static helpers. Until setContext runs, isNetworkConnected returns false and
     * checkNetwork throws.
     */
    private static Context context;

    /**
     * 设置上下文
     */
    public static void setContext(Context context) {
        DTUtils.context = context;
    }

    /**
     * 判断是否有网络连接,无则抛出异常
     */
    public static void checkNetwork() throws DTOfflineException {
        if (!isNetworkConnected()) {
            throw new DTOfflineException("\u65e0\u7f51\u7edc\u8fde\u63a5");
        }
    }

    /**
     * Returns true as soon as any network reports CONNECTED. It returns false when there is no
     * context, when the INTERNET permission is not granted, or when no network info is available.
     * Each network's state and type go to stdout first.
     */
    public static boolean isNetworkConnected() {
        if (context == null) {
            return false;
        }

        if (context.checkCallingOrSelfPermission("android.permission.INTERNET")
                != PackageManager.PERMISSION_GRANTED) {
            return false;
        }

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (cm != null) {
            NetworkInfo[] infos = cm.getAllNetworkInfo();
            if (infos != null && infos.length > 0) {
                for (int i = 0; i < infos.length; i++) {
                    System.out.println(i + "===\u72b6\u6001===" + infos[i].getState());
                    System.out.println(i + "===\u7c7b\u578b===" + infos[i].getTypeName());
                    if (infos[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 无网络连接异常
     *
     */
    public static class DTOfflineException extends Exception {
        private static final long serialVersionUID = 657312995191631408L;

        public DTOfflineException(String error) {
            super(error);
        }
    }

    /**
     * Converts density independent pixels to their equivalent pixel
     * representation. While dp approximates physical size the pixels returned
     * by this function are not guaranteed to provide a physical size.
     *
     * @param context Application context.
     * @param dp      Density independent pixels to convert.
     * @return Pixels.
     */
    public static float dipToPx(Context context, float dp) {
        // -1 signals a missing context. dipToPxRounded turns it into 0, since (int)(-1 + 0.5) is
        // 0.
        float fPixels = -1;
        if (context == null)
            return fPixels;

        fPixels = context.getResources().getDisplayMetrics().density * dp;
        return fPixels;
    }

    /**
     * Converts density independent pixels to their equivalent pixel
     * representation. While dp approximates physical size the pixels returned
     * by this function are not guaranteed to provide a physical size.
     *
     * @param context Application context.
     * @param dp      Density independent pixels to convert.
     * @return Pixels.
     */
    public static float dipToPxRounded(Context context, float dp) {
        // Adds 0.5 and then truncates, so density 2.0 with 10.3dp gives 20.6, which becomes 21.
        return (int) (DTUtils.dipToPx(context, dp) + 0.5f);
    }

    /**
     * Converts pixels to their equivalent density independent pixel (dp)
     * representation. While dp approximates physical size the pixels
     * converted/returned by this function represent the exact value based in
     * the display density of the device.
     *
     * @param context Application context.
     * @param pixels  Pixels to convert to density independent pixels.
     * @return Equivalent density independent pixels (dp).
     */
    public static float pxToDip(Context context, float pixels) {
        // -1 signals a missing context. pxToDipRounded turns it into 0.
        float dp = -1;

        if (context == null)
            return dp;

        dp = pixels / context.getResources().getDisplayMetrics().density;
        return dp;
    }

    /**
     * Converts pixels to their equivalent density independent pixel (dp)
     * representation. While dp approximates physical size the pixels
     * converted/returned by this function represent the exact value based in
     * the display density of the device.
     *
     * @param context Application context.
     * @param pixels  Pixels to convert to density independent pixels.
     * @return Equivalent density independent pixels (dp) rounded to the next
     * non decimal value.
     */
    public static float pxToDipRounded(Context context, float pixels) {
        return (int) (pxToDip(context, pixels) + 0.5f);
    }

    /**
     * Converts scale independent pixels (sp) to their equivalent pixel
     * representation. Similar to density independent pixels (dp), the pixel
     * returned by this method is an absolute value and cannot be guaranteed to
     * represent a physical size.
     *
     * @param context Application context.
     * @param sp      Scale independent pixels (sp) to convert.
     * @return Pixels.
     */
    public static int spToPx(Context context, float sp) {
        // Unlike the dp helpers, this has no null check, so a null context throws
        // NullPointerException.
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    /**
     * Converts pixels to their equivalent scale independent pixel (sp)
     * representation, rounded to the next non decimal value.
     *
     * @param context Application context.
     * @param pixels  Pixels to convert to scale independent pixels.
     * @return Equivalent scale independent pixels (sp).
     */
    public static int pxToSp(Context context, float pixels) {
        return (int) (pixels / context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    /**
     * getPackageInfo returns null on NameNotFoundException, so this and getVersionName would throw
     * NullPointerException in that case.
     */
    public static String getPackageName(Context context) {
        return getPackageInfo(context).packageName;
    }

    public static String getVersionName(Context c) {
        return getPackageInfo(c).versionName;
    }

    public static boolean isLandscape(Context c) {
        if (c.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return true;
        }
        return false;
    }

    public static PackageInfo getPackageInfo(Context c) {
        PackageInfo info = null;

        PackageManager manager = c.getPackageManager();
        try {
            // Flag 0 asks for basic package info only.
            info = manager.getPackageInfo(c.getPackageName(), 0);
            return info;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return info;
    }

    public static String getAndroidVersion() {
        return "Android-" + Build.VERSION.RELEASE;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    /**
     * Reads the framework's internal status_bar_height resource id by reflection. Any failure is
     * printed and -1 is returned.
     */
    public static int getStatusBarHeight(Context context) {
        int height = -1;
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int resId = Integer.parseInt(field.get(obj).toString());
            height = context.getResources().getDimensionPixelSize(resId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return height;
    }

}
