/*
 * Drives the app-update flow that subclasses start: it shows the new-version dialog, asks before
 * downloading when not on Wi-Fi, downloads the APK through NetBase, checks its MD5 against
 * appNetInfo, and hands the file to MediaUtils.installApp. Progress, success and failure go to the
 * inherited AppUpdateListener hooks and to the optional AppUpdateCallback as start and finish.
 * isDownloadingApp blocks a second concurrent download, isAutoUpdate skips the Wi-Fi check, and
 * progress filters repeated percents. The Context comes from AppUpdateManager and may be null, in
 * which case dialogs are only logged and getString yields "".
 */
package com.lanlevan.module.app.update;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.lanlevan.module.R;
import com.lanlevan.module.app.AppSettingInfo;
import com.lanlevan.module.app.DTBaseApplication;
import com.lanlevan.module.dialog.DTTipDialog;
import com.lanlevan.module.libs.FileUtil;
import com.lanlevan.module.libs.LogUtil;
import com.lanlevan.module.libs.MD5Util;
import com.lanlevan.module.libs.MediaUtils;
import com.lanlevan.module.libs.NetworkUtil;
import com.lanlevan.module.net.core.NetBase;
import com.lanlevan.module.net.core.OnDownloadListener;

import java.io.File;
import java.util.Locale;

/**
 * @description : app 更新抽象类
 */

public abstract class AbsAppUpdate extends AppUpdateListener {

    protected static final String TAG = "AbsAppUpdate";

    //是否自动更新  不在wifi环境也不提示、自动下载更新
    private boolean isAutoUpdate = false;

    //应用最新数据
    protected AppNetInfo appNetInfo;

    //是否正在下载 app
    protected boolean isDownloadingApp = false;

    /**
     * Optional; appUpdateStart fires only when a non-silent new-version dialog is shown, and
     * appUpdateFinish fires after each download success or error.
     */
    private AppUpdateCallback appUpdateCallback;

    //新特色提示弹出
    private DTTipDialog updateDialog;

    /**
     * 非wifi 提示是否下载dialog
     */
    private DTTipDialog tipIsDownLoadDialog;

    /**
     * Last reported percent; starting at -1 means the first report, even 0, counts as a change and
     * is passed on.
     */
    private int progress = -1;

    /**
     * 初始化操作
     */
    protected abstract void init();

    public abstract void checkUpgrade();

    public abstract void checkUpgrade(boolean isManual, boolean isSilence);

    /**
     * 当前是否有新版本
     */
    public abstract boolean hasNewVersion();

    /**
     * 获取应用升级信息
     */
    public abstract AppNetInfo getUpgradeInfo();

    /**
     * 安装app
     */
    public abstract void installApp(AppNetInfo appNetInfo, boolean isSilence);

    /**
     * Returns this so setters can be chained, e.g. setAutoUpdate(true).setAppUpdateCallback(cb).
     */
    public AbsAppUpdate setAutoUpdate(boolean autoUpdate) {
        this.isAutoUpdate = autoUpdate;
        return this;
    }

    /**
     * 回调 (app更新 开始、结束)
     */
    public AbsAppUpdate setAppUpdateCallback(AppUpdateCallback callback) {
        this.appUpdateCallback = callback;
        return this;
    }

    /**
     * 获取最新的网络版本名称
     */
    public String getNewVersionName() {
        // Falls back to the installed version when nothing is stored or the stored text fails to
        // parse, so a name is returned in both cases.
        AppNetInfo info = AppUpdateInfo.getAppNetInfoInPreferences();
        if (null != info) {
            return info.getNetVersion();
        } else {
            return DTBaseApplication.getAppVersion();
        }
    }

    protected void toast(String toastMsg) {
        if (null != getContext()) {
            Toast.makeText(getContext(), toastMsg, Toast.LENGTH_SHORT).show();
        } else {
            LogUtil.i(TAG, "toast() --> getContext is null !!!");
        }
    }

    protected AbsAppUpdate showNewAppInfoInDialog(final AppNetInfo info) {
        // Any earlier dialog is dismissed before the field is replaced, so repeated checks leave
        // only one on screen.
        if (null != updateDialog) {
            updateDialog.dismiss();
        }
        if (null != getContext()) {
            updateDialog = new DTTipDialog(getContext());
            boolean mustUpdate = info.getMustUpdate();
            // A forced update (must == 1) makes the dialog non-cancelable, so the back key and
            // outside taps cannot close it.
            updateDialog.setCancelable(!mustUpdate);
            //标题 (应用最新版本提示)
            String title = getContext().getResources().getString(R.string.public_app_newAppVersion);
            // Newlines and tabs are stripped before the version is formatted into the title
            // template; getNetVersion must not be null here.
            String netVersion = info.getNetVersion().replaceAll("\n", "").replaceAll("\t", "");
            title = String.format(title, netVersion);

            String infoText;
            // Compared by identity with Locale.ENGLISH; any other setting shows the
            // default-language text.
            if (AppSettingInfo.getAppSettingLanguage() == Locale.ENGLISH) {
                //app 应用更新详情(英文)
                infoText = info.getUpdateInfo_en();
            } else {
                //app 应用更新详情
                infoText = info.getUpDateInfo();
            }

            updateDialog.getMessageTextView().setGravity(Gravity.LEFT);
            updateDialog.setTitle(title).updataMessage(infoText).setOnPositiveClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    updateDialog.dismiss();
                    // Starts the install path non-silently, so the subclass may still show prompts
                    // or toasts.
                    installApp(info, false);
                }
            }).setOnNegativeClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    updateDialog.dismiss();
                    // On a forced update, declining also sends the com.lanlevan.app.finish
                    // broadcast rather than only closing the dialog.
                    if (info.getMustUpdate()) {
                        getContext().sendBroadcast(new Intent("com.lanlevan.app.finish"));
                    }
                }
            }).show();
        } else {
            LogUtil.i(TAG, "showIsDownLoadDialog() -- Context is null  !!!");
        }
        return this;
    }

    /**
     * 显示非wifi 下 是否下载dialog
     */
    protected AbsAppUpdate showIsDownLoadDialog(final AppNetInfo appNetInfo) {
        if (null != tipIsDownLoadDialog) {
            tipIsDownLoadDialog.dismiss();
        }
        if (null != getContext()) {
            tipIsDownLoadDialog = new DTTipDialog(getContext());
            //是否下载？
            tipIsDownLoadDialog.updataMessage(R.string.public_app_not_in_wifi_net_isDownLoad).setOnPositiveClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    tipIsDownLoadDialog.dismiss();
                    // Accepting turns on isAutoUpdate, so later canDownload calls on this instance
                    // skip the Wi-Fi check and this prompt.
                    isAutoUpdate = true;
                    installApp(appNetInfo, false);
                }
            }).setOnNegativeClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    tipIsDownLoadDialog.dismiss();
                }
            }).show();
        } else {
            LogUtil.i(TAG, "showIsDownLoadDialog() -- Context is null  !!!");
        }
        return this;
    }

    /**
     * 显示进度通知
     */
    protected void showNotification() {
        // Starts NotifyProgressManager with the show action; the progress, success and failure
        // actions are sent from the AppUpdateListener hooks.
        Intent notifyIntent = new Intent(DTBaseApplication.getAppContext(), NotifyProgressManager.class);
        notifyIntent.setAction("com.lanlevan.download.notification.show");
        DTBaseApplication.getAppContext().startService(notifyIntent);
    }

    /**
     * 返回 apk 文件
     */
    protected File getAppFile(String netURL) {
        // Used only when the URL has no slash. For "a/b/app.apk", lastIndexOf finds the last slash
        // and substring keeps it, so apkName is "/app.apk".
        String apkName = "detuSpCamera_null.apk";
        if (netURL.contains("/")) {
            int lastSlash = netURL.lastIndexOf("/");
            apkName = netURL.substring(lastSlash, netURL.length());
        }
        return (new File(FileUtil.getAppDownLoadSavePath(apkName)));
    }

    /**
     * 获取上下文对象
     */
    protected Context getContext() {
        return AppUpdateManager.getInstance().getContext();
    }

    /**
     * 是否需要检查新版本
     */
    protected boolean needCheckUpdate() {
        // Delegates to AppUpdateInfo, which records the current hour whenever it answers true, so
        // calling this has a side effect.
        return AppUpdateInfo.needCheckAppUpdate();
    }

    /**
     * 是否可以自动下载
     */
    protected boolean canDownload(AppNetInfo info) {
        boolean canDownload = false;
        // Returns true at once when auto-update is on or Wi-Fi is connected; otherwise it shows
        // the prompt and returns false, and the prompt's accept button calls installApp itself.
        if (isAutoUpdate || NetworkUtil.checkWifiConnected(getContext())) {
            canDownload = true;
        } else {
            showIsDownLoadDialog(info);
        }
        return canDownload;
    }

    /**
     * 通知是否有新版本
     */
    protected void notifyHasNewVersion(boolean hasNew, AppNetInfo info, boolean isSilence) {
        // With a new version and info present, a non-silent call shows the dialog and fires
        // appUpdateStart, while a silent one only logs; with no new version, the up-to-date toast
        // appears only when not silent.
        if (hasNew) {
            LogUtil.i(TAG, "app 有新版本...");
            if (info != null) {
                if (!isSilence) {
                    showNewAppInfoInDialog(info);
                    if (null != appUpdateCallback) {
                        appUpdateCallback.appUpdateStart();
                    }
                } else {
                    LogUtil.e(TAG, "notifyHasNewVersion() isSilence  =  false !!! ");
                }
            } else {
                LogUtil.e(TAG, "notifyHasNewVersion() AppNetInfo  is null !!! ");
            }
        } else {
            LogUtil.i(TAG, "app 已是最新版本...");
            if (!isSilence) {
                toast(getString(R.string.public_app_Is_new));
            }
        }
    }

    /**
     * 通知可以下载
     */
    protected void notifyCanDownload(AppNetInfo info) {
        // Unlike canDownload, this always prompts, whatever the Wi-Fi state or isAutoUpdate.
        showIsDownLoadDialog(info);
    }

    /**
     * 通知可以开始下载
     */
    protected void notifyDownloadStart() {
    }

    protected void notifyDownloadProgress(int progressInfo) {
        // The flag is set on every report, even when the percent is unchanged.
        isDownloadingApp = true;
        //当进度改变时
        if (progressInfo != progress) {
            progress = progressInfo;
            // Only changed percents reach the listener, so several callbacks at e.g. 42 send one
            // notification update.
            onDownLoadAppProgressChanged(progress);
        }
    }

    /**
     * 通知下载完成
     */
    protected void notifyDownloadSuccess(File appSaveFile) {
        // The flag is cleared first so a new download can start; the listener hook runs before the
        // install attempt, and appUpdateFinish fires whether or not the file exists.
        isDownloadingApp = false;
        LogUtil.i(TAG, "文件下载成功...");
        onDownLoadAppSucccess(appSaveFile);
        if (appSaveFile != null && appSaveFile.exists()) {
            Context context = DTBaseApplication.getAppContext();
            if (context != null) {
                MediaUtils.installApp(appSaveFile, context);
            } else {
                LogUtil.e(TAG, "DTBaseApplication.getAppContext()  is  null !!!");
            }
        } else {
            LogUtil.i(TAG, "文件不存在...");
        }
        if (null != appUpdateCallback) {
            appUpdateCallback.appUpdateFinish();
        }
    }

    /**
     * 通知下载出错
     */
    protected void notifyDownloadError(int errorCode, String message, boolean isSilence) {
        // Clearing the flag allows a retry; whether a toast appears is left to the listener
        // through isSilence.
        isDownloadingApp = false;
        LogUtil.i(TAG, "文件下载失败...code:" + errorCode + "\t" + "msg:" + message);
        onDownLoadAppError(errorCode, message, isSilence);
        if (null != appUpdateCallback) {
            appUpdateCallback.appUpdateFinish();
        }
    }

    /**
     * app 是否有新版本提出网络错误
     */
    protected void notifyHasNewAppError(int errorCode, String errorMsg, boolean isSilence) {
        // Only shows a toast; errorCode is not used here.
        if (!isSilence) {
            toast(errorMsg);
        }
    }

    /**
     * 开始下载
     */
    protected void startDownLoadApp(String downloadUrl, final boolean isSilence) {
        // An empty URL only logs: no flag changes and no callback, so appUpdateFinish is not
        // fired.
        if (TextUtils.isEmpty(downloadUrl)) {
            LogUtil.e(TAG, new Exception("downLoadUrl is null..."));
        } else {
            // The toast and notification appear even when a download is already running; the check
            // below only stops a second NetBase download.
            toast(getString(R.string.public_app_tip_download_background));
            showNotification();
            if (isDownloadingApp) {
                LogUtil.i(TAG, "new  app isDownloading... ");
            } else {
                LogUtil.i(TAG, "app 下载地址:" + downloadUrl);
                // Same naming as getAppFile, keeping the leading slash, but with no fallback: a
                // URL without a slash gives lastIndexOf -1 and substring throws.
                String apkName = downloadUrl.substring(downloadUrl.lastIndexOf("/"), downloadUrl.length());
                final File appFile = new File(FileUtil.getAppDownLoadSavePath(apkName));
                // Set before the asynchronous download starts, so repeated calls while it runs are
                // ignored.
                isDownloadingApp = true;
                notifyDownloadStart();
                NetBase.downloadFile(downloadUrl, appFile.getAbsolutePath(), new OnDownloadListener() {
                    @Override
                    public void onDownloadSuccess(String url, String savePath) {
                        // The MD5 comparison is case-insensitive and reads the appNetInfo field,
                        // so that field must be set before the download completes; a mismatch is
                        // reported as error code 0.
                        if (MD5Util.getMD5(savePath).equalsIgnoreCase(appNetInfo.getMd5())) {
                            notifyDownloadSuccess(appFile);
                        } else {
                            notifyDownloadError(0, getString(R.string.public_app_file_update_failed), isSilence);
                        }
                    }

                    @Override
                    public void onDownloading(String url, String savePath, int percent) {
                        notifyDownloadProgress(percent);
                    }

                    @Override
                    public void onDownloadFailed(String url, String savePath, Exception e) {
                        // Also code 0; AppUpdateListener picks its network-error text only for
                        // ERRORCODE_NETERROR (-1).
                        notifyDownloadError(0, getString(R.string.error_network), isSilence);
                    }
                });
            }
        }
    }

    /**
     * Returns "" without a Context, so messages built from it are empty rather than throwing.
     */
    protected String getString(@StringRes int id) {
        return (null != getContext() ? getContext().getString(id) : "");
    }


}
