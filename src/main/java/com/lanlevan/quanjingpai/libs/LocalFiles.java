package com.lanlevan.quanjingpai.libs;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.lanlevan.module.app.DTBaseApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Local copies of remote files: the app's external files directory plus the URL's file name; a
 * camera's files under a folder of its own (its mac), their thumbnails and 2:1 converted copies in
 * its thumb and convert folders.
 */
public class LocalFiles {

    public static String getLocalPathForUrl(String url) {
        String name = url == null ? "" : url.substring(url.lastIndexOf('/') + 1);
        return new File(DTBaseApplication.getAppContext().getExternalFilesDir(null), name).getAbsolutePath();
    }

    public static String getFilePath(String mac, String name) {
        return path(mac, name);
    }

    public static String getThumbPath(String mac, String name) {
        return path(mac + File.separator + "thumb", name);
    }

    public static String getConvertedPath(String mac, String name) {
        return path(mac + File.separator + "convert", name);
    }

    /**
     * Writes the converted picture as a JPEG to its place; null when there is none or it cannot be
     * written.
     */
    public static File saveConvertedBitmap(Bitmap bitmap, String mac, String name) {
        if (bitmap == null) {
            return null;
        }
        File file = new File(getConvertedPath(mac, name));
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out)) {
                return null;
            }
            return file;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Shows a downloaded file to the system's media store.
     */
    public static void processDownloadedFile(File file) {
        DTBaseApplication.getAppContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
    }

    private static String path(String dir, String name) {
        File folder = new File(DTBaseApplication.getAppContext().getExternalFilesDir(null), dir);
        folder.mkdirs();
        return new File(folder, name).getAbsolutePath();
    }
}
