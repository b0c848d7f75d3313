package com.lanlevan.f4_plus_sdk.upgrade;

/**
 * Stand-in for the F4 Plus SDK (not served by Maven Central): a firmware upgrade offer.
 */
public class UpgradeInfo {
}
