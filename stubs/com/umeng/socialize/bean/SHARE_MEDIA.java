// Stand-in for UMeng Social SDK (not served by Maven Central): SHARE_MEDIA, the platforms.
package com.umeng.socialize.bean;

/**
 * The share and sign-in platforms. The app uses the ordinals as its platform ids (SharePlatform:
 * SINA 4, QZONE 5, QQ 6, WEIXIN 8, WEIXIN_CIRCLE 9, FACEBOOK 13, TWITTER 15), so each platform
 * stands at that position; the OTHER_ constants fill the positions the app never names. Each
 * platform knows the package of its app, where sign-in and share happen.
 */
public enum SHARE_MEDIA {
    OTHER_0(null), OTHER_1(null), OTHER_2(null), OTHER_3(null),
    SINA("com.sina.weibo"),
    QZONE("com.tencent.mobileqq"),
    QQ("com.tencent.mobileqq"),
    OTHER_7(null),
    WEIXIN("com.tencent.mm"),
    WEIXIN_CIRCLE("com.tencent.mm"),
    OTHER_10(null), OTHER_11(null), OTHER_12(null),
    FACEBOOK("com.facebook.katana"),
    OTHER_14(null),
    TWITTER("com.twitter.android");

    private final String packageName;

    SHARE_MEDIA(String packageName) {
        this.packageName = packageName;
    }

    /**
     * Package of the platform's app; null for the unnamed positions.
     */
    public String getPackageName() {
        return packageName;
    }
}
