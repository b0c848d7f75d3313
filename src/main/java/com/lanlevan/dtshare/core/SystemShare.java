/*
 * Builds an ACTION_SEND intent for a ShareContent's media file and starts it, either leaving the
 * target to the system or forcing one package such as Facebook or YouTube. The three public entry
 * points all go through shareViaSystemPackage. It checks the activity and media path, sets an
 * image or video MIME type, attaches a content URI with read permission, then resolves the target.
 * The callback only ever receives errors: ERROR_OTHERS for a missing activity or path, and
 * UNINSTALL when the package or a matching activity is absent. A started share reports nothing.
 */
package com.lanlevan.dtshare.core;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.lanlevan.module.libs.LogUtil;
import com.lanlevan.module.libs.MediaUtils;
import com.lanlevan.module.libs.ResUtil;

import java.io.File;

public class SystemShare {

    private static final String TAG = "SysShare";
    private static MediaScannerConnection mediaScanner;

    public static void shareViaSystem(Activity activity, ShareContent shareContent, DTShareCallback callback) {
        shareViaSystemPackage(activity, null, shareContent, callback);
    }

    public static void shareToFacebook(Activity activity, ShareContent shareContent, DTShareCallback callback) {
        shareViaSystemPackage(activity, "com.facebook.katana", shareContent, callback);
    }

    public static void shareToYoutube(Activity activity, ShareContent shareContent, DTShareCallback callback) {
        shareViaSystemPackage(activity, "com.google.android.youtube", shareContent, callback);
    }

    /**
     * 启动系统 选择框
     */
    public static void shareViaSystemPackage(Activity activity, final String packageName, final ShareContent shareContent, DTShareCallback callback) {


        if (activity == null) {
            if (callback != null) {
                callback.onError(DTShareCallback.Error.ERROR_OTHERS, shareContent);
            }
            return;
        }
        // shareContent must be non-null here, and getMediaPath also collapses doubled separators
        // in local paths.
        String mediaPath = shareContent.getMediaPath();

        // An empty path ends the call, and the error is reported and logged only when a callback
        // was given.
        if (TextUtils.isEmpty(mediaPath)) {
            if (callback != null) {
                LogUtil.e(TAG, "分享文件地址为空 !!! ");
                callback.onError(DTShareCallback.Error.ERROR_OTHERS,shareContent);
            }
            return;
        }

        File file = new File(mediaPath);

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        // The MIME type comes from the file name, while the URI kind below comes from a separate
        // MediaUtils.isImage check on the absolute path.
        if (MediaUtils.isImageByName(shareContent.getMediaPath())) {
            intent.setType("image/*");
        } else {
            intent.setType("video/*");
        }

        intent.putExtra(Intent.EXTRA_SUBJECT, shareContent.getText());
        intent.putExtra(Intent.EXTRA_TITLE, shareContent.getTitle());
        Uri uri;
        if (MediaUtils.isImage(file.getAbsolutePath())) {
            uri = ResUtil.getImageContentUri(activity, file);
        } else {
            uri = ResUtil.getVideoContentUri(activity, file);
        }
        // Grants the receiving app temporary read access to the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(Intent.EXTRA_STREAM, uri);

        //如果没有指定 分享的包名
        if (TextUtils.isEmpty(packageName)) {
            // With no package, the plain intent is started and the system resolves the target.
            activity.startActivity(intent);
        } else {


            // The package scan runs first, and the matching send activities are queried only if it
            // passes.
            if (AppInstallChecker.isPackageInstalled(activity,packageName)) {

                PackageManager pm = activity.getPackageManager();
                boolean isExist = false;

                // The first resolved activity that belongs to packageName becomes the explicit
                // component and is started; later matches are ignored.
                for (ResolveInfo resolveInfo : pm.queryIntentActivities(intent, 0)) {
                    Log.d(TAG, resolveInfo.activityInfo.applicationInfo.packageName + " --- " + resolveInfo.activityInfo.name);
                    if (resolveInfo.activityInfo.applicationInfo.packageName.equals(packageName)) {
                        isExist = true;
                        ActivityInfo activityInfo = resolveInfo.activityInfo;
                        ComponentName componentName = new ComponentName(activityInfo.applicationInfo.packageName, activityInfo.name);
                        intent.addCategory(Intent.CATEGORY_LAUNCHER);
                        intent.setComponent(componentName);
                        activity.startActivity(intent);
                        break;
                    }
                }
                //未安装指定分享 app
                if (!isExist) {
                    LogUtil.e(TAG, "分享失败 ,未安装此平台!!! ");
                    if (callback != null) {
                        callback.onError(DTShareCallback.Error.UNINSTALL, shareContent);
                    }
                    return;
                }
                // Logged once the activity is started; no success callback follows.
                LogUtil.i(TAG, "分享成功 !!! ");
            } else {
                LogUtil.e(TAG, "分享失败 ,未安装此平台!!! ");
                if (callback != null) {
                    callback.onError(DTShareCallback.Error.UNINSTALL, shareContent);
                }

            }
        }


    }

}
