package com.lanlevan.downloadconvertmetadata.download.core.dataControl;

import android.os.Environment;

import java.io.File;

/**
 * Settings shared by the download manager and its downloaders: the current user, the folder the
 * files go to (base path plus an optional sub folder) and where unfinished downloads are kept.
 */
public class DownloadConfig {

    private static final String DEFAULT_USER_ID = "default";
    private static String userID = DEFAULT_USER_ID;
    private static String basePath = Environment.getExternalStorageDirectory() + "/download";
    private static String subDir = "";

    public static String getUserID() {
        return userID;
    }

    public static void setUserID(String id) {
        userID = id;
    }

    public static String getDefaultUserID() {
        return DEFAULT_USER_ID;
    }

    /**
     * The download folder: the base path, or its sub folder when one is set.
     */
    public static String getBasePath() {
        return subDir.isEmpty() ? basePath : basePath + File.separator + subDir;
    }

    public static void setBasePath(String path) {
        basePath = path;
    }

    public static void setSubDir(String dir) {
        subDir = dir == null ? "" : dir;
    }

    /**
     * The tag put before a file name in the default path: the task id's hash in hex, so two tasks
     * of one name (different URLs) get different files.
     */
    public static String getTaskTag(String taskID) {
        return Integer.toHexString(taskID.hashCode());
    }

    /**
     * The file a download writes into until it is complete: ".temp/&lt;name&gt;.tmp" in the
     * download folder (the same file system, so it can be renamed to its place).
     */
    public static File getTempFile(String fileName) {
        File dir = new File(getBasePath(), ".temp");
        dir.mkdirs();
        return new File(dir, fileName + ".tmp");
    }
}
