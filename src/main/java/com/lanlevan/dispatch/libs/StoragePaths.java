/*
 * Resolves and creates the app's storage folders. initRootDir picks external storage when mounted,
 * otherwise the app's internal files folder, and adds a "detu" subfolder under it. Per-camera
 * folders, named by the camera's display name, sit under that root, with transcode and upgrade
 * folders inside. Each getter creates its folder when missing, so initRootDir must run first;
 * until then rootDir is null and new File(null, name) resolves against the working directory.
 */
package com.lanlevan.dispatch.libs;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.lanlevan.dispatch.camera.BaseCamera;

import java.io.File;

public class StoragePaths {
    private static final String TAG = StoragePaths.class.getSimpleName();

    public static final String ROOT_DIR_NAME = "detu";
    public static final String CACHE_DIR = "cache/";
    public static final String TEMP_DIR = "temp/";
    public static final String THUMB_DIR = "thumb/";
    public static final String LOG_DIR = "log/";
    public static final String TRANSCODE_DIR = "transcode/";


    private static File rootDir; // <storage>/detu
    private static String UPGRADE_DIR = "upgrade";

    public static void initRootDir(Context context) {
        // Runs only while rootDir is null, so later calls keep the first choice even if storage
        // state changes.
        if (rootDir == null) {

            if (isExternalStorageMounted()) {
                rootDir = Environment.getExternalStorageDirectory();
            } else {
                rootDir = getInternalFilesDir(context);
            }

            rootDir = new File(rootDir, ROOT_DIR_NAME);

            if (!rootDir.exists())
                rootDir.mkdir();
        }
    }

    public static boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    public static boolean fileExists(String path) {
        return new File(path).exists();
    }

    public static File getRootDir() {
        return rootDir;
    }

    public static File getInternalFilesDir(Context context) {
        return context.getFilesDir();
    }


    public static File getCameraDir(BaseCamera camera) {
        File dir = new File(getRootDir(), camera.getDisplayName());
        if (!dir.exists())
            dir.mkdir();

        return dir;
    }

    public static File getTranscodeDir(BaseCamera camera) {
        // TRANSCODE_DIR ends in a slash, which File drops when it normalizes the path.
        File dir = new File(getCameraDir(camera), TRANSCODE_DIR);
        if (!dir.exists()) {
            dir.mkdir();
        }
        return dir;
    }

    public static File getTranscodeFile(BaseCamera camera, String name) {
        return new File(getTranscodeDir(camera), name);
    }


    public static String getCameraFilePath(BaseCamera camera, String fileName) {
        return StoragePaths.getCameraDir(camera).getAbsolutePath() + File.separator + fileName;
    }

    /**
     * 获取固件升级包保存路径
     */
    public static String getUpgradeFilePath(BaseCamera camera, String originUrl) {
        File upgradeDir = new File(getCameraDir(camera), UPGRADE_DIR);
        if (!upgradeDir.exists())
            upgradeDir.mkdirs();

        String targetFwPath;
        // A null or empty URL logs an exception and returns an empty path rather than throwing.
        if (TextUtils.isEmpty(originUrl)) {
            DTLog.logException(TAG, new Exception(" spFwPath is null "));
            targetFwPath = "";
        } else {
            String name;
            // Keeps the text after the last slash, so "a/b/fw.bin" gives "fw.bin"; a trailing
            // slash gives an empty name, and the result is the upgrade folder path plus a
            // separator.
            if (originUrl.contains("/")) {
                name = originUrl.substring(originUrl.lastIndexOf("/") + 1, originUrl.length());
            } else {
                name = originUrl;
            }

            targetFwPath = upgradeDir.getAbsolutePath() + File.separator + name;
        }
        return targetFwPath;
    }
}
