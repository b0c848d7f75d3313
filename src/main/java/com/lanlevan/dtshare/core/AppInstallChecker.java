/*
 * Answers whether the app for a SharePlatform id is on the device. Facebook and YouTube are found
 * by scanning installed package names, and ids that map to SHARE_MEDIA go through
 * UMShareAPI.isInstall. The two platform checks differ: isPlatformInstalled returns true for
 * Twitter and Sina without checking, while checkPlatformInstalled probes Twitter by package and
 * sends Sina to UMShareAPI. Both return false for PLATFORM_ID_NONE and for a null activity, except
 * Twitter in isPlatformInstalled.
 */
package com.lanlevan.dtshare.core;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.support.annotation.NonNull;

import com.lanlevan.module.libs.LogUtil;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.List;

public class AppInstallChecker {
    private static final String TAG = "AppInstall";

    /**
     * 平台是否安装
     * @param activity
     * @param platformId SharePlatform.PlatformDef 中 的ID
     */
    public static boolean isPlatformInstalled(@NonNull Activity activity, int platformId) {

        boolean isInstalled = false;

        // Tested before the null activity check, so Twitter is reported installed even with no
        // activity.
        if (platformId == SharePlatform.PLATFORM_ID_TWITTER) {
            LogUtil.i(TAG, "TWITTER  不需要 判断平台安装");
            return true;
        } else if (activity == null) {
            LogUtil.e(TAG, "isInstall() --> activity == null");
        } else if (platformId == SharePlatform.PLATFORM_ID_FACEBOOK) {
            isInstalled = isPackageInstalled(activity, "com.facebook.katana");
        } else if (platformId == SharePlatform.PLATFORM_ID_YOUTUBE) {
            isInstalled = isPackageInstalled(activity, "com.google.android.youtube");
        } else if (SharePlatform.isSupportedPlatform(platformId)) {
            // The platform id is used as an index into SHARE_MEDIA.values(), so SharePlatform ids
            // must follow that enum's order; id 6, for example, selects values()[6].
            SHARE_MEDIA share_media = SHARE_MEDIA.values()[platformId];
            // QZONE is checked through the QQ app, so the install query asks about QQ instead.
            if (SHARE_MEDIA.QZONE == share_media) {
                share_media = SHARE_MEDIA.QQ;
            } else if (SHARE_MEDIA.SINA == share_media) {

                    return true;

            }
            isInstalled = UMShareAPI.get(activity).isInstall(activity, share_media);

        } else {
            LogUtil.e(TAG, "isInstall share_media  index : " + platformId + "  not  support  !!!");
        }


        return isInstalled;
    }

    /**
     * 平台是否安装
     * @param activity
     * @param platformId SharePlatform.PlatformDef 中 的ID
     */
    public static boolean checkPlatformInstalled(@NonNull Activity activity, int platformId) {

        boolean isInstalled = false;

        if (activity == null) {
            LogUtil.e(TAG, "isInstall() --> activity == null");
        } else if (platformId == SharePlatform.PLATFORM_ID_FACEBOOK) {
            isInstalled = isPackageInstalled(activity, "com.facebook.katana");
        } else if (platformId == SharePlatform.PLATFORM_ID_YOUTUBE) {
            isInstalled = isPackageInstalled(activity, "com.google.android.youtube");
        } else if (platformId == SharePlatform.PLATFORM_ID_TWITTER) {
            // Unlike isPlatformInstalled, Twitter is probed here by its package name.
            isInstalled = isPackageInstalled(activity, "com.twitter.android");
        } else if (SharePlatform.isSupportedPlatform(platformId)) {
            SHARE_MEDIA share_media = SHARE_MEDIA.values()[platformId];
            if (SHARE_MEDIA.QZONE == share_media) {
                share_media = SHARE_MEDIA.QQ;
            }
            LogUtil.i(TAG,"SHARE_MEDIA :"+share_media);
            isInstalled = UMShareAPI.get(activity).isInstall(activity, share_media);

        }  else {
            LogUtil.e(TAG, "isInstall share_media  index : " + platformId + "  not  support  !!!");
        }


        return isInstalled;
    }



    /**
     * 遍历该设备内的所有已经安装的应用
     * @param packageName 唯一标示
     */
    public static boolean isPackageInstalled(@NonNull Activity activity, String packageName) {

        if (activity != null) {
            // Flag 0 requests basic PackageInfo only. The list is scanned linearly, and each name
            // is logged at debug level before it is compared.
            List<PackageInfo> packageInfoList = activity.getPackageManager().getInstalledPackages(0);

            for (PackageInfo packageInfo : packageInfoList) {
                LogUtil.d(TAG, packageInfo.applicationInfo.packageName);
                if (packageInfo.applicationInfo.packageName.equals(packageName)) {
                    return true;
                }
            }
        } else {
            LogUtil.e(TAG, "isInstall() --> activity == null");
        }


        return false;
    }
}
