package com.lanlevan.module.libs;

import android.content.ContentResolver;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

/**
 * The app's working directories (cache, temp, downloads) and file helpers. {@link #init(Context)}
 * must run first (the Application does it).
 */
public class FileUtil {

    private static final String TEMP_FILE_NAME = "temp";

    private static Context context;

    public static void init(Context context) {
        FileUtil.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        getCacheDir();
    }

    /**
     * The cache directory (external if there is one, else internal), created when missing.
     */
    public static File getCacheDir() {
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * A scratch file in the cache directory.
     */
    public static File getTempFile() {
        return new File(getCacheDir(), TEMP_FILE_NAME);
    }

    /**
     * Where a downloaded app package of the given name is saved.
     */
    public static String getAppDownLoadSavePath(String name) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = new File(context.getFilesDir(), Environment.DIRECTORY_DOWNLOADS);
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, name).getAbsolutePath();
    }

    /**
     * Deletes a file, or a directory with its contents.
     */
    public static boolean deleteFile(String path) {
        if (path == null) {
            return false;
        }
        return deleteFile(new File(path));
    }

    private static boolean deleteFile(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        return file.delete();
    }

    /**
     * Removes the media store records (images and videos) of a file path.
     */
    public static void deleteFileFromSystem(String path) {
        ContentResolver resolver = context.getContentResolver();
        String[] args = new String[]{path};
        resolver.delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.MediaColumns.DATA + "=?", args);
        resolver.delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStore.MediaColumns.DATA + "=?", args);
    }

    /**
     * Hands a saved file to the media scanner so it shows in the system album.
     */
    public static void save2SystemAlbum(String path) {
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }

    /**
     * The last path segment.
     */
    public static String getFileName(String path) {
        if (path == null) {
            return null;
        }
        return path.substring(path.lastIndexOf(File.separatorChar) + 1);
    }
}
