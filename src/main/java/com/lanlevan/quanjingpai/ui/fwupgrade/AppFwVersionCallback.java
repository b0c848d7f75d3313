/*
 * Receives either the per-device version map from queryAppFirmwareInfos or its failure code and
 * error.
 */
package com.lanlevan.quanjingpai.ui.fwupgrade;

import java.util.HashMap;

public interface AppFwVersionCallback {
    void onSuccess(HashMap<String , AppFwVersionQuerier.AppFirmwareInfo> info);
    void onFailure(int code, Throwable error);
}
