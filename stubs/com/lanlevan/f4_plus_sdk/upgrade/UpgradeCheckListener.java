package com.lanlevan.f4_plus_sdk.upgrade;

/**
 * Stand-in for the F4 Plus SDK (not served by Maven Central): outcome of a firmware check.
 */
public interface UpgradeCheckListener {
    void onUpgradeFound(UpgradeInfo info, String message);

    void onUpgradeRequired(UpgradeInfo info, String message);

    void onNoUpgrade();

    void onCheckFailed(String message);
}
