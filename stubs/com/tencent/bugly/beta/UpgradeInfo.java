// Stand-in for Tencent Bugly (not served by Maven Central): UpgradeInfo, an upgrade strategy.
package com.tencent.bugly.beta;

/**
 * One upgrade strategy as the upgrade service describes it.
 */
public class UpgradeInfo {
    public String id;
    public String title;
    public String newFeature;
    public int versionCode;
    public String versionName;
    public long publishTime;
    public String apkMd5;
    public String apkUrl;
    public long fileSize;
    public long popInterval;
    public int popTimes;
    /** 0 test, 1 release. */
    public int publishType;
    /** 1 suggested, 2 forced, 3 manual. */
    public int upgradeType;
    public String imageUrl;
}
