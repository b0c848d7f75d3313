// Stand-in for Tencent Bugly upgrade/Tinker hot-patch support (not served by Maven Central):
// Beta. There is no Bugly server here: no hot patch is ever loaded and no upgrade strategy is
// ever received, so a check reports "no new version".
package com.tencent.bugly.beta;

import com.tencent.bugly.beta.download.DownloadListener;
import com.tencent.bugly.beta.upgrade.UpgradeListener;
import com.tencent.bugly.beta.upgrade.UpgradeStateListener;

/**
 * Hot-patch and upgrade entry point.
 */
public class Beta {

    public static boolean canNotifyUserRestart;
    public static boolean autoDownloadOnWifi;
    public static UpgradeListener upgradeListener;
    public static UpgradeStateListener upgradeStateListener;

    private static boolean tinkerInstalled;
    private static DownloadListener downloadListener;
    /** The upgrade strategy last received; none can arrive here. */
    private static UpgradeInfo upgradeInfo;

    /**
     * Would load a downloaded hot patch; there is none, so only the call is noted.
     */
    public static void installTinker() {
        tinkerInstalled = true;
    }

    public static void registerDownloadListener(DownloadListener listener) {
        downloadListener = listener;
    }

    public static UpgradeInfo getUpgradeInfo() {
        return upgradeInfo;
    }

    public static void checkUpgrade() {
        checkUpgrade(true, false);
    }

    /**
     * Asks for an upgrade strategy; without a server there is none, which the state listener
     * hears as "no new version".
     */
    public static void checkUpgrade(boolean isManual, boolean isSilence) {
        if (upgradeStateListener != null) {
            upgradeStateListener.onUpgradeNoVersion(isManual);
        }
    }
}
