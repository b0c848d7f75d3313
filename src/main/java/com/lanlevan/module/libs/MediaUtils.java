package com.lanlevan.module.libs;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.util.Locale;

/**
 * Media type checks by file extension, and handing an app package to the installer.
 */
public class MediaUtils {

    private static final String[] IMAGE_EXTENSIONS = {"jpg", "jpeg", "png", "gif", "bmp", "webp"};
    private static final String[] VIDEO_EXTENSIONS = {"mp4", "mov", "3gp", "avi", "mkv", "ts", "m4v", "flv"};

    /**
     * True when the path (or a bare ".ext") names an image.
     */
    public static boolean isImage(String path) {
        return isImageByName(path);
    }

    public static boolean isImageByName(String name) {
        return hasExtension(name, IMAGE_EXTENSIONS);
    }

    public static boolean isVideoByName(String name) {
        return hasExtension(name, VIDEO_EXTENSIONS);
    }

    private static boolean hasExtension(String name, String[] extensions) {
        if (name == null) {
            return false;
        }
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ENGLISH);
        for (String e : extensions) {
            if (e.equals(ext)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Opens the system installer for an .apk file (shared through the app's FileProvider,
     * authority "&lt;package&gt;.fileprovider", on Android 7 and later).
     */
    public static void installApp(File apkFile, Context context) {
        Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apkFile)
                : Uri.fromFile(apkFile);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
