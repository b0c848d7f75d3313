/*
 * Integer ids for the share platforms, also used as SHARE_MEDIA indexes by AppInstallChecker.
 */
package com.lanlevan.dtshare.core;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class SharePlatform {

    //平台不存在，或没有开启
    public static final int PLATFORM_ID_NONE = -1;

    /**
     * 以下数值结合友盟提供ID
     */
    public static final int PLATFORM_ID_SINA = 4;

    public static final int PLATFORM_ID_QZONE = 5;

    public static final int PLATFORM_ID_QQ = 6;

    public static final int PLATFORM_ID_WEIXIN = 8;

    public static final int PLATFORM_ID_WEIXIN_CIRCLE = 9;

    public static final int PLATFORM_ID_FACEBOOK = 13;

    public static final int PLATFORM_ID_TWITTER = 15;


    /**
     * Excluded by isSupportedPlatform and checked by package name rather than through SHARE_MEDIA.
     */
    public static final int PLATFORM_ID_YOUTUBE = 100;

    /**
     * 是否支持的平台
     *
     * @param id
     */
    public static boolean isSupportedPlatform(int id) {
        // Any other int counts as supported, including ids not declared here.
        return id != PLATFORM_ID_YOUTUBE && id != PLATFORM_ID_NONE;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface PlatformDef {
    }
}
