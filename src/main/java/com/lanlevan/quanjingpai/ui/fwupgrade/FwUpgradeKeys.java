/*
 * Shared string keys for the intent extras that UpgradeChecker returns, plus the broadcast action
 * on which ActivityConnect closes itself.
 */
package com.lanlevan.quanjingpai.ui.fwupgrade;

public class FwUpgradeKeys {
    public static final String KEY_IS_DOWNLOAD = "isDownload";
    public static final String KEY_IS_FORCE = "isForce";
    public static final String KEY_DEV = "dev";
    public static final String KEY_INFO = "info";
    public static final String KEY_VERSION = "version";
    public static final String KEY_THOUGH_WEB = "though_web";
    public static final String ACTION_FW_UPDATE_SUCCESS = "com.lanlevan.fw_update.success";
}
