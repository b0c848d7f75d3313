/*
 * Holds the settings and progress of one download: who asked for it, its task id, the source URL,
 * the save folder and file name, the total and downloaded byte counts, the file type, and whether
 * resuming is supported. It is a plain mutable bean, so each value is set and read through its
 * accessor pair. Nothing is checked on set: sizes may be negative, and strings may be null or
 * empty. toString joins the fields as name=value pairs split by semicolons, but it does not
 * include downloadedSize.
 */
package com.lanlevan.downloadconvertmetadata.download.core.dataControl;

/**
 * 下载任务实体类
 */
public class DownloadTask {
    /**
     * 用户id
     */
    private String userID;
    /**
     * 任务id
     */
    private String taskID;
    /**
     * 下载地址
     */
    private String url;
    /**
     * 下载保存路径
     */
    private String filePath;
    /**
     * 下载文件名称
     */
    private String fileName;
    /**
     * 文件大小
     */
    private long fileSize;
    /**
     * 已下载大小
     */
    private long downloadedSize;
    /**
     * 文件类型
     */
    private String fileType;
    /**
     * 是否支持断点续传
     */
    private boolean supportBreakpoint;

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getTaskID() {
        return taskID;
    }

    public void setTaskID(String taskID) {
        this.taskID = taskID;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public long getDownloadedSize() {
        return downloadedSize;
    }

    /**
     * The value is stored as given and is not compared with fileSize, so a caller tracking
     * progress must keep it within the total.
     */
    public void setDownloadedSize(long downloadedSize) {
        this.downloadedSize = downloadedSize;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public boolean isSupportBreakpoint() {
        return supportBreakpoint;
    }

    public void setSupportBreakpoint(boolean supportBreakpoint) {
        this.supportBreakpoint = supportBreakpoint;
    }

    @Override
    public String toString() {
        // Null string fields print as the text null, so a partly filled task still formats without
        // throwing.
        return "userID=" + userID + ";taskID=" + taskID + ";url=" + url + ";filePath=" + filePath + ";fileName=" + fileName +
                ";fileSize=" + fileSize + ";fileType=" + fileType + ";isSupportBreakpoint=" + supportBreakpoint;
    }
}
