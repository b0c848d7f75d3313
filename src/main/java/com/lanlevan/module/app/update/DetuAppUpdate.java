/*
 * Implements the same update contract against the app's own server. getNetAppInfo fetches an XML
 * description through NetApp, parses it into the inherited appNetInfo field and caches the raw
 * string in preferences. hasNewVersion compares the installed version with that cached copy via
 * StringUtil.compareVersion. checkUpgrade(boolean, boolean) goes to the network for manual
 * requests, for an empty cache or when needCheckUpdate() asks for it, and otherwise answers from
 * the cache. Installation follows the same reuse-or-download path as the Bugly variant.
 */
package com.lanlevan.module.app.update;

import android.text.TextUtils;
import android.util.Log;

import com.lanlevan.module.R;
import com.lanlevan.module.app.DTBaseApplication;
import com.lanlevan.module.libs.LogUtil;
import com.lanlevan.module.libs.MD5Util;
import com.lanlevan.module.libs.MediaUtils;
import com.lanlevan.module.libs.NetworkUtil;
import com.lanlevan.module.libs.StringUtil;
import com.lanlevan.module.net.core.StringTaskListener;
import com.lanlevan.module.net.support.NetApp;

import java.io.File;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

/*
 * @info Detu更新
 */
public class DetuAppUpdate extends AbsAppUpdate {
    private static final String TAG = "DetuAppUpdate";

    /**
     * There is nothing to register, because every check here is an explicit request.
     */
    @Override
    protected void init() {
    }

    /*
     * 手动检测更新
     */
    @Override
    public void checkUpgrade() {
        // Both flags are false, so results and errors are all reported non-silently.
        getNetAppInfo(false, false);
    }

    @Override
    public AppNetInfo getUpgradeInfo() {
        // Returns null until a server response has been parsed in getNetAppInfo.
        return appNetInfo;
    }

    /*
    * 自动检测更新
    * @param isManual 是否为人为刷新
    * @param isSilence 是否显示弹窗等交互
    */
    @Override
    public void checkUpgrade(boolean isManual, boolean isSilence) {
        LogUtil.i(TAG, "chechAppNetInfo isCheck :" + isManual);
        AppNetInfo appNetInfo = AppUpdateInfo.getAppNetInfoInPreferences();
        if (isManual || appNetInfo == null) {
            getNetAppInfo(isManual, isSilence);
            return;
        }
        if (needCheckUpdate()) {
            getNetAppInfo(isManual, isSilence);
        } else {
            LogUtil.i(TAG, "每隔3h检测一次,本次不需要检测app版本...");
            boolean hasNewVersion = hasNewVersion();
            boolean isAvailable = NetworkUtil.isNetworkAvailable(getContext());
            if (!isAvailable) {
                LogUtil.e(TAG, "网络不可用  !!!! ");
            }
            // A new version with network available forces a visible notification. Otherwise the
            // caller's isSilence holds; for example, isSilence true with a new version while
            // offline stays silent.
            notifyHasNewVersion(hasNewVersion, appNetInfo, (hasNewVersion && isAvailable) ? false : isSilence);
        }
    }

    @Override
    public boolean hasNewVersion() {
        // Reads the preference cache rather than the in-memory field. With no cached info it
        // reports true, and otherwise it returns compareVersion applied to the installed version
        // and the cached net version, in that order.
        AppNetInfo appNetInfo = AppUpdateInfo.getAppNetInfoInPreferences();
        boolean hasNewVersion = true;
        if (appNetInfo != null) {
            hasNewVersion = StringUtil.compareVersion(DTBaseApplication.getAppVersion(), appNetInfo.getNetVersion());
        }
        LogUtil.i(TAG, "是否有新版本:" + hasNewVersion);
        return hasNewVersion;
    }

    /*
     * 获取APP最新信息
     * @param isManual 是否为人为刷新
     * @param isSilence 是否显示弹窗等交互
     */
    private void getNetAppInfo(final boolean isManual, final boolean isSilence) {
        // Asynchronous: the outcome arrives only through the listener callbacks. The raw response
        // is cached only after it parses, so a malformed body leaves the previous cache untouched.
        LogUtil.i(TAG, "getNetAppInfo()");
        NetApp.getAppNetInfo(new StringTaskListener() {
            @Override
            protected void onSuccess(int code, String info) {
                LogUtil.i(TAG, "getNetAppInfo---onSuccess()");
                if (TextUtils.isEmpty(info)) {
                    notifyHasNewAppError(ERRORCODE_OTHERSERROR, getString(R.string.public_app_file_update_failed), isSilence);
                    return;
                }
                Log.i(TAG, info);
                Serializer serializer = new Persister();
                try {
                    appNetInfo = serializer.read(AppNetInfo.class, info);
                    // Must be stored before hasNewVersion() runs, because that method re-reads
                    // preferences rather than the freshly parsed object.
                    AppUpdateInfo.setAppNetInfoToPreferences(info);
                    if (appNetInfo != null) {
                        boolean hasNewVersion = hasNewVersion();
                        notifyHasNewVersion(hasNewVersion, appNetInfo, (hasNewVersion) ? false : isSilence);
                    }
                } catch (Exception e) {
                    // Manual checks always show the error, even when isSilence is true.
                    notifyHasNewAppError(ERRORCODE_OTHERSERROR, getString(R.string.public_app_upate_error_chech), isManual ? false : isSilence);
                }
            }

            @Override
            protected void onFailure(int code, Throwable t) {
                super.onFailure(code, t);
                notifyHasNewAppError(code, getString(R.string.public_app_upate_error_chech), isManual ? false : isSilence);
            }
        });
    }

    @Override
    public void installApp(AppNetInfo appNetInfo, boolean isSilence) {
        if (appNetInfo == null) {
            LogUtil.e(TAG, new Exception("appNetInfo is null..."));
            return;
        }
        if (canDownload(appNetInfo)) {
            File file = getAppFile(appNetInfo.getDownloadUrl());
            // Compares hashes with equalsIgnoreCase, so a letter-case difference between the two
            // MD5 strings does not force a new download.
            if (file != null && file.exists() && file.isFile() && MD5Util.getMD5(file.getAbsolutePath()).equalsIgnoreCase(appNetInfo.getMd5())) {  // app文件已经存在
                MediaUtils.installApp(file, getContext());
            } else {  // 还未开始下载
                startDownLoadApp(appNetInfo.getDownloadUrl(), isSilence);
            }
        } else {
            notifyCanDownload(appNetInfo);
        }
    }
}
