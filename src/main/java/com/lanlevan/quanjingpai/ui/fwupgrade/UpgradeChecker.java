/*
 * Decides whether a connected camera needs an app or firmware upgrade and acts on the answer.
 * checkAndHandleUpgrade looks up the cached version range for the camera's model code, parses the
 * camera's firmware version, classifies the pair with getUpgradeType, and then either shows an
 * app-update dialog or finishes the calling activity with result code 105 and extras that describe
 * the firmware path. Its boolean return tells the caller whether it took over; false means the
 * normal flow should go on.
 */
package com.lanlevan.quanjingpai.ui.fwupgrade;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lanlevan.dispatch.dispatcher.CameraDispatcher;
import com.lanlevan.dispatch.dispatcher.CameraInfo;
import com.lanlevan.dispatch.libs.StringUtils;
import com.lanlevan.module.dialog.DTTipDialog;
import com.lanlevan.module.libs.LogUtil;
import com.lanlevan.module.libs.StringUtil;
import com.lanlevan.quanjingpai.R;
import com.lanlevan.quanjingpai.application.App;
import com.lanlevan.quanjingpai.ui.fwupgrade.fwdownload.FwDownloadPrefs;

public class UpgradeChecker {
    private static final String TAG = UpgradeChecker.class.getSimpleName();


    /**
     * Checks run in a fixed order and the first match wins, so a true compareVersion(currentApp,
     * latest app version) yields UPGRADE_APP whatever the firmware is. infoApp must be non-null,
     * since the log line dereferences it before any check.
     */
    public static UpgradeType getUpgradeType(String currentApp, String currentFw, AppFwVersionQuerier.AppFirmwareInfo infoApp) {
        LogUtil.i(TAG, "AppFwVersionChecker currentApp :" + currentApp + ",currentFw :" + currentFw + ", infoApp:" + infoApp.getApp_latest_version() + ",infoFwMin:" + infoApp.getFw_min() + ",infoFwMax :" + infoApp.getFw_max());
        if(StringUtil.compareVersion(currentApp, infoApp.getApp_latest_version())){
            return UpgradeType.UPGRADE_APP;
        }else if(StringUtil.compareVersion(currentFw, infoApp.fw_max) && (StringUtil.compareVersion(infoApp.fw_min, currentFw) || currentFw.equals(infoApp.fw_min))){
            return UpgradeType.UPGRADE_FW_NOFORCE;
        } else if(StringUtil.compareVersion(currentFw, infoApp.fw_min)){
            if(StringUtil.compareVersion(currentFw,"1.0.4")){
                //网页升级
                return UpgradeType.UPGRADE_WEB ;
            }else{
                //强制升级固件
                return UpgradeType.UPGRADE_FW_FORCE;
            }
        }else {
            // Any remaining case needs no action and makes checkAndHandleUpgrade return false.
            return UpgradeType.UPGRADE_NONE;
        }
    }




        /**
         * Returns false, leaving the caller to continue, when the activity is null, no version
         * info is cached for the camera's model code, the type is UPGRADE_NONE, or an optional
         * firmware update is found while App.getAppActive() is true. Every other outcome returns
         * true, either after showing the app dialog or after setting result 105 and finishing the
         * activity.
         */
        public static boolean checkAndHandleUpgrade(final Activity activity){
        if(activity != null) {
        // The model code serves as the cache key and, through Integer.valueOf, as the id for the
        // download record.
        String devId=String.valueOf(CameraDispatcher.getInstance().getCameraDevice().getModelCode());
        final AppFwVersionQuerier.AppFirmwareInfo info = AppFwVersionQuerier.getAppFirmwareInfo(devId);
            if (info != null) {
                // The firmware version is parsed from the one held by CameraInfo.
                final String deviceVersion = StringUtils.parseFirmwareVersion(CameraInfo.getInstance().getFirmwareVersion());//固件版本
                final UpgradeType type = getUpgradeType(App.getAppVersion(), deviceVersion, info);
                LogUtil.i("jdoe", "更新类型:" + type + "当前固件版本:" + deviceVersion + "app版本:" + App.getAppVersion() + "最新app版本:" + info.getApp_latest_version() + "固件最低版本:" + info.getFw_min() + "固件最高版本:" + info.getFw_max());
                if (type == UpgradeType.UPGRADE_APP) {
                    if (activity != null) {
                        final DTTipDialog dialog = new DTTipDialog(activity);
                        dialog.updataMessage(R.string.infoDownloadAppNewVersion);
                        dialog.setCenterText(R.string.dialogOK);
                        dialog.setOnCenterClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                activity.finish();
                                ARouter.getInstance().build("/app/about").navigation();
                            }
                        });
                        dialog.show();
                    }
                    // Returns true as soon as the dialog is shown, before the user taps; the
                    // activity stays open until OK finishes it and opens the about page.
                    return true;
                } else if (type == UpgradeType.UPGRADE_FW_FORCE || type == UpgradeType.UPGRADE_FW_NOFORCE) {
                    if(activity != null) {
                        // Whether the fw_max version for this model is already downloaded decides
                        // the KEY_IS_DOWNLOAD extra in the branches below.
                        boolean isDownloaded = FwDownloadPrefs.isVersionDownloaded(activity, Integer.valueOf(devId), info.getFw_max());
                        if (isDownloaded) {
                            LogUtil.i("jdoe", "固件已下载");
                            // Example: a forced type with the file already downloaded gives
                            // isDownload=true, isForce=true and throughWeb=false.
                            if (type == UpgradeType.UPGRADE_FW_FORCE) {
                                Intent intent = new Intent();
                                intent.putExtra(FwUpgradeKeys.KEY_IS_DOWNLOAD, true);
                                intent.putExtra(FwUpgradeKeys.KEY_IS_FORCE, true);
                                intent.putExtra(FwUpgradeKeys.KEY_DEV, devId);
                                intent.putExtra(FwUpgradeKeys.KEY_THOUGH_WEB, false);
                                if (activity != null) {
                                    activity.setResult(105, intent);
                                    activity.finish();
                                }
                                LogUtil.i(TAG, "退出主界面，强制升级固件");
                                return true;
                            } else if (type == UpgradeType.UPGRADE_FW_NOFORCE && !App.getAppActive()) {
                                Intent intent = new Intent();
                                intent.putExtra(FwUpgradeKeys.KEY_IS_DOWNLOAD, true);
                                intent.putExtra(FwUpgradeKeys.KEY_IS_FORCE, false);
                                intent.putExtra(FwUpgradeKeys.KEY_DEV, devId);
                                intent.putExtra(FwUpgradeKeys.KEY_THOUGH_WEB, false);
                                if (activity != null) {
                                    activity.setResult(105, intent);
                                    activity.finish();
                                }
                                LogUtil.i(TAG, "退出主界面，非强制升级固件");
                                return true;
                            }
                        } else {
                            // Same routing as the downloaded case, differing only in
                            // KEY_IS_DOWNLOAD being false.
                            if (type == UpgradeType.UPGRADE_FW_FORCE) {
                                Intent intent = new Intent();
                                intent.putExtra(FwUpgradeKeys.KEY_IS_DOWNLOAD, false);
                                intent.putExtra(FwUpgradeKeys.KEY_IS_FORCE, true);
                                intent.putExtra(FwUpgradeKeys.KEY_DEV, devId);
                                intent.putExtra(FwUpgradeKeys.KEY_THOUGH_WEB, false);
                                if (activity != null) {
                                    activity.setResult(105, intent);
                                    activity.finish();
                                }
                                LogUtil.i(TAG, "退出主界面，强制下载固件");
                                return true;
                            } else if (type == UpgradeType.UPGRADE_FW_NOFORCE && !App.getAppActive()) {
                                Intent intent = new Intent();
                                intent.putExtra(FwUpgradeKeys.KEY_IS_DOWNLOAD, false);
                                intent.putExtra(FwUpgradeKeys.KEY_IS_FORCE, false);
                                intent.putExtra(FwUpgradeKeys.KEY_DEV, devId);
                                intent.putExtra(FwUpgradeKeys.KEY_THOUGH_WEB, false);
                                if (activity != null) {
                                    activity.setResult(105, intent);
                                    activity.finish();
                                }
                                LogUtil.i(TAG, "退出主界面，非强制下载固件");
                                return true;
                            }
                        }
                    }
                }else if(type == UpgradeType.UPGRADE_WEB){
                    if(activity != null) {
                        Intent intent = new Intent();
                        intent.putExtra(FwUpgradeKeys.KEY_IS_DOWNLOAD, false);
                        intent.putExtra(FwUpgradeKeys.KEY_IS_FORCE, false);
                        intent.putExtra(FwUpgradeKeys.KEY_DEV, devId);
                        intent.putExtra(FwUpgradeKeys.KEY_THOUGH_WEB, true);
                        if (activity != null) {
                            activity.setResult(105, intent);
                            activity.finish();
                        }
                        LogUtil.i(TAG, "退出主界面，网页下载固件");
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
