// Stand-in for Tencent Bugly (not served by Maven Central): UpgradeStateListener.
package com.tencent.bugly.beta.upgrade;

/**
 * Hears the state of an upgrade check.
 */
public interface UpgradeStateListener {
    void onUpgradeFailed(boolean isManual);

    void onUpgradeSuccess(boolean isManual);

    void onUpgradeNoVersion(boolean isManual);

    void onUpgrading(boolean isManual);

    void onDownloadCompleted(boolean isManual);
}
