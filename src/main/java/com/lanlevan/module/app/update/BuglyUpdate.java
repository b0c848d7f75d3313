/*
 * Adapts the Bugly Beta upgrade SDK to the AbsAppUpdate contract. init registers this object as
 * the SDK's download, upgrade and upgrade-state listener, so check calls go to Beta and results
 * come back only through the callbacks below. When onUpgrade receives ret 0, it converts Beta's
 * UpgradeInfo into an AppNetInfo, serializes it to XML with Simple XML and stores it in
 * preferences. checkUpgrade(boolean, boolean) later reads that cached copy to decide whether a
 * network check can be skipped. installApp either installs an already downloaded file whose MD5
 * matches or starts a download, and the download callbacks report back through the base class's
 * notify methods.
 */
package com.lanlevan.module.app.update;

import com.lanlevan.module.R;
import com.lanlevan.module.libs.LogUtil;
import com.lanlevan.module.libs.MD5Util;
import com.lanlevan.module.libs.MediaUtils;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.UpgradeInfo;
import com.tencent.bugly.beta.download.DownloadListener;
import com.tencent.bugly.beta.download.DownloadTask;
import com.tencent.bugly.beta.upgrade.UpgradeListener;
import com.tencent.bugly.beta.upgrade.UpgradeStateListener;

import java.io.ByteArrayOutputStream;
import java.io.File;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

/*
 * @info bugly app在线更新
 */
public class BuglyUpdate extends AbsAppUpdate implements DownloadListener, UpgradeListener, UpgradeStateListener {
    private static final String TAG = "BuglyUpdate";

    /*
     * 启动更新
     */
    @Override
    protected void init() {
        // 设置是否提示用户重启
        Beta.canNotifyUserRestart = true;

        // wifi下自动下载
        Beta.autoDownloadOnWifi = true;
        // 注册公共下载回调
        Beta.registerDownloadListener(this);
        // 注册公共升级回调
        Beta.upgradeListener = this;
        // 注册升级状态回调
        Beta.upgradeStateListener = this;
    }

    /**
     * Builds a multi-line dump of the strategy fields, one "label: value" per line, with the image
     * URL last and no trailing newline. A null strategy yields a fixed no-info message. The text
     * is both logged here and returned, and onUpgrade logs it again.
     */
    public static String loadUpgradeInfo(UpgradeInfo upgradeInfo) {
        StringBuilder info = new StringBuilder();
        if (upgradeInfo == null) {
            info.append("无升级信息");
        } else {
            info.append("id: ").append(upgradeInfo.id).append("\n");
            info.append("标题: ").append(upgradeInfo.title).append("\n");
            info.append("升级说明: ").append(upgradeInfo.newFeature).append("\n");
            info.append("versionCode: ").append(upgradeInfo.versionCode).append("\n");
            info.append("versionName: ").append(upgradeInfo.versionName).append("\n");
            info.append("发布时间: ").append(upgradeInfo.publishTime).append("\n");
            info.append("安装包Md5: ").append(upgradeInfo.apkMd5).append("\n");
            info.append("安装包下载地址: ").append(upgradeInfo.apkUrl).append("\n");
            info.append("安装包大小: ").append(upgradeInfo.fileSize).append("\n");
            info.append("弹窗间隔（ms）: ").append(upgradeInfo.popInterval).append("\n");
            info.append("弹窗次数: ").append(upgradeInfo.popTimes).append("\n");
            info.append("发布类型（0:测试 1:正式）: ").append(upgradeInfo.publishType).append("\n");
            info.append("弹窗类型（1:建议 2:强制 3:手工）: ").append(upgradeInfo.upgradeType).append("\n");
            info.append("图片地址：").append(upgradeInfo.imageUrl);
        }
        LogUtil.i(TAG, info.toString());
        return info.toString();
    }

    /*
     * 手动检测更新
     */
    @Override
    public void checkUpgrade() {
        // Bugly runs the check asynchronously and reports the outcome through onUpgrade and the
        // state callbacks, not through a return value.
        Beta.checkUpgrade();
    }

    /**
     * Reads Beta's current strategy and returns null when it holds none. Otherwise it replaces the
     * inherited appNetInfo field with a fresh object, so each call overwrites whatever the base
     * class last held.
     */
    @Override
    public AppNetInfo getUpgradeInfo() {
        UpgradeInfo upgradeInfo = Beta.getUpgradeInfo();
        StringBuilder info = new StringBuilder();
        AppNetInfo result = null;
        if (upgradeInfo == null) { // 无更新
            info.append("无升级信息");
        } else {
            appNetInfo = new AppNetInfo();
            appNetInfo.setNetVersion(upgradeInfo.versionName);
            appNetInfo.setDownloadUrl(upgradeInfo.apkUrl);
            appNetInfo.setMd5(upgradeInfo.apkMd5);
            // Only upgradeType 2 (forced) maps to mustUpdate 1; suggested (1) and manual (3) both
            // map to 0.
            appNetInfo.setMustUpdate(upgradeInfo.upgradeType == 2 ? 1 : 0);  // 0：不强制更新   1：强制更新
            appNetInfo.setUpDateInfo(upgradeInfo.newFeature);
            // The strategy carries a single description, so it fills both the default and the
            // English update text.
            appNetInfo.setUpdateInfo_en(upgradeInfo.newFeature);
            result = appNetInfo;
        }
        return result;
    }

    /*
     * 自动检测更新
     * @param isManual 是否为人为刷新
     * @param isSilence 是否显示弹窗等交互
     */
    @Override
    public void checkUpgrade(boolean isManual, boolean isSilence) {
        // A manual request or an empty preference cache always goes to Bugly. Otherwise
        // needCheckUpdate() decides whether to query again or to answer from the cached state.
        LogUtil.i(TAG, "chechAppNetInfo isCheck :" + isManual);
        AppNetInfo appNetInfo = AppUpdateInfo.getAppNetInfoInPreferences();
        if (isManual || appNetInfo == null) {
            Beta.checkUpgrade(isManual, isSilence);
            return;
        }
        if (needCheckUpdate()) {
            Beta.checkUpgrade(isManual, isSilence);
        } else {
            // In this skip path, the flag comes from Beta's in-memory strategy, while the
            // AppNetInfo passed along is the copy read from preferences.
            notifyHasNewVersion(hasNewVersion(), appNetInfo, isSilence);
            LogUtil.i(TAG, "每隔3h检测一次,本次不需要检测app版本...");
        }
    }

    @Override
    public boolean hasNewVersion() {
        // True whenever Bugly holds any strategy at all; no version numbers are compared.
        return (Beta.getUpgradeInfo() != null);
    }

    @Override
    public void installApp(AppNetInfo appNetInfo, boolean isSilence) {
        if (appNetInfo == null) {
            LogUtil.e(TAG, new Exception("appNetInfo is null..."));
            return;
        }
        // When canDownload refuses, the decision goes to notifyCanDownload and nothing is
        // downloaded.
        if (canDownload(appNetInfo)) {
            File file = getAppFile(appNetInfo.getDownloadUrl());
            // A present file is reused only when its MD5 exactly equals the expected string
            // (case-sensitive). Otherwise the package is downloaded again.
            if (file != null && file.exists() && file.isFile() && MD5Util.getMD5(file.getAbsolutePath()).equals(appNetInfo.getMd5())) {  // app文件已经存在
                MediaUtils.installApp(file, getContext());
            } else {  // 还未开始下载
                startDownLoadApp(appNetInfo.getDownloadUrl(), isSilence);
            }
        } else {
            notifyCanDownload(appNetInfo);
        }
    }

    /**
     * 更新失败
     */
    @Override
    public void onUpgradeFailed(boolean isSilence) {
        LogUtil.i(TAG, "onUpgradeFailed");
        notifyHasNewAppError(ERRORCODE_OTHERSERROR, getString(R.string.public_app_file_update_failed), isSilence);
    }

    /**
     * 更新成功
     */
    @Override
    public void onUpgradeSuccess(boolean isSilence) {
        LogUtil.i(TAG, "onUpgradeSuccess");
    }

    /**
     * 无更新
     */
    @Override
    public void onUpgradeNoVersion(boolean isSilence) {
        LogUtil.i(TAG, "onUpgradeNoVersion");
        // Passes false together with getUpgradeInfo(), which returns null when Beta holds no
        // strategy.
        notifyHasNewVersion(false, getUpgradeInfo(), isSilence);
    }

    /**
     * 正在更新
     */
    @Override
    public void onUpgrading(boolean isSilence) {
        LogUtil.i(TAG, "onUpgrading");
    }

    /**
     * 下载完成
     */
    @Override
    public void onDownloadCompleted(boolean isSilence) {
        LogUtil.i(TAG, "onDownloadCompleted");
    }


    /**
     * Treats ret 0 as success. On success it caches the XML form of the converted strategy and
     * then notifies that a version is available. If serialization throws, the error is only logged
     * and no notification is sent. A non-zero ret reports an error with code 0.
     */
    @Override
    public void onUpgrade(int ret, UpgradeInfo strategy, boolean isManual, boolean isSilence) {
        LogUtil.i(TAG, "onUpgrade:\n" + loadUpgradeInfo(strategy));
        if (ret == 0) {
            AppNetInfo appNetInfo = getUpgradeInfo();
            Serializer serializer = new Persister();
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            try {
                // Persister writes the AppNetInfo using its Simple XML mapping. The stored string
                // is what AppUpdateInfo.getAppNetInfoInPreferences reads back later.
                serializer.write(appNetInfo, outputStream);// 序列化
                String xmlInfo = outputStream.toString();
                outputStream.close();
                AppUpdateInfo.setAppNetInfoToPreferences(xmlInfo);
                notifyHasNewVersion(true, getUpgradeInfo(), isSilence);
                LogUtil.i(TAG, "保存版本信息:\n" + xmlInfo);
                return;
            } catch (Exception e) {
                LogUtil.e(TAG, "保存版本信息出错:\n" + e.getMessage());
            }
        } else {
            notifyHasNewAppError(0, getString(R.string.public_app_file_update_failed), isSilence);
        }
    }

    /**
     * 开始下载
     */
    @Override
    public void onReceive(DownloadTask task) {
        LogUtil.i(TAG, "onReceive:");
        // Sets the inherited downloading flag; nothing in this class clears it.
        isDownloadingApp = true;
    }

    /**
     * 下载完成
     */
    @Override
    public void onCompleted(DownloadTask task) {
        LogUtil.i(TAG, "onCompleted:");
        // Hands the file Bugly saved to the base class, which decides what happens next.
        notifyDownloadSuccess(task.getSaveFile());
    }

    /**
     * 下载失败
     */
    @Override
    public void onFailed(DownloadTask task, int code, String extMsg) {
        LogUtil.i(TAG, "onFailed:");
        // Always passes true for isSilence and code 0, whatever the original check requested.
        notifyDownloadError(0, extMsg, true);
    }

}
