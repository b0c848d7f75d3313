// Stand-in for UMeng Social SDK (not served by Maven Central): PlatformConfig, the app keys of
// the share/sign-in platforms, as called by App.initPlatformSdks.
package com.umeng.socialize;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the key pairs the app registers per platform.
 */
public class PlatformConfig {

    /** Platform name to its registered values (id/key, secret[, callback url]). */
    public static final Map<String, String[]> configs = new HashMap<>();

    public static void setQQZone(String appId, String appKey) {
        configs.put("QQ", new String[]{appId, appKey});
    }

    public static void setSinaWeibo(String appKey, String appSecret, String redirectUrl) {
        configs.put("SINA", new String[]{appKey, appSecret, redirectUrl});
    }

    public static void setWeixin(String appId, String appSecret) {
        configs.put("WEIXIN", new String[]{appId, appSecret});
    }
}
