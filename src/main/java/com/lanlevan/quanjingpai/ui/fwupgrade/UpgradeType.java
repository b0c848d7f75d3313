/*
 * Results of UpgradeChecker.getUpgradeType; checkAndHandleUpgrade acts on every one except
 * UPGRADE_NONE.
 */
package com.lanlevan.quanjingpai.ui.fwupgrade;

public enum UpgradeType {
    UPGRADE_NONE,
    UPGRADE_APP,
    UPGRADE_FW_FORCE,
    UPGRADE_FW_NOFORCE,
    UPGRADE_WEB,
}
