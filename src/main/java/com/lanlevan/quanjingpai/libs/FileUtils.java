package com.lanlevan.quanjingpai.libs;

import android.graphics.Bitmap;

import com.lanlevan.quanjingpai.hardware.camera.ICamera;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Files of the older player and album screens: a camera file's panorama (kept under the camera
 * model's name), screenshots, and a user's media with their previews.
 */
public class FileUtils {

    public static File getPanoFile(ICamera camera, String name) {
        return new File(LocalFiles.getConvertedPath(camera.getName(), name));
    }

    public static boolean isFileExist(String path) {
        return path != null && new File(path).exists();
    }

    /**
     * Saves a screenshot as PNG under the screenshots folder; null when it cannot be written.
     */
    public static File saveBitmap(Bitmap bitmap, String name) {
        File file = new File(LocalFiles.getFilePath("screenshots", name));
        try (FileOutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out) ? file : null;
        } catch (IOException e) {
            return null;
        }
    }

    public static String getFilePath(String userId, String name) {
        return LocalFiles.getFilePath(String.valueOf(userId), name);
    }

    public static String getPreviewPath(String userId, String name) {
        return LocalFiles.getThumbPath(String.valueOf(userId), name);
    }

    public static String getFileName(String path) {
        return new File(path).getName();
    }

    public static boolean delete(String path) {
        return new File(path).delete();
    }
}
