package com.lanlevan.quanjingpai.libs;

import android.text.TextUtils;

import com.lanlevan.module.app.DTBaseApplication;

import com.lanlevan.quanjingpai.hardware.camera.CameraFactory;

import java.io.File;

/**
 * File places of the older screens.
 */
public class FileUtil {

    /**
     * Where the firmware file at url is stored for camera id: firmware/&lt;id&gt;/&lt;file name
     * of the url&gt; under the app's external files (the directory is created).
     */
    public static String getFirmwarePath(long id, String url) {
        File dir = new File(DTBaseApplication.getAppContext().getExternalFilesDir(null), "firmware" + File.separator + id);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String name = TextUtils.isEmpty(url) ? "" : url.substring(url.lastIndexOf('/') + 1);
        return new File(dir, name).getAbsolutePath();
    }

    /**
     * Where a camera file downloaded for the camera of this type (upload index) lies: under the
     * model's name, as the download queue keeps it.
     */
    public static String getLocalPath(int deviceId, String name) {
        return LocalFiles.getFilePath(CameraFactory.getCamera(deviceId).getName(), name);
    }

    /**
     * Its converted (panorama) copy.
     */
    public static File getConvertFile(int deviceId, String name) {
        return new File(LocalFiles.getConvertedPath(CameraFactory.getCamera(deviceId).getName(), name));
    }

    public static boolean isFileExist(String path) {
        return FileUtils.isFileExist(path);
    }

    public static boolean deleteFile(String path) {
        return FileUtils.delete(path);
    }
}
