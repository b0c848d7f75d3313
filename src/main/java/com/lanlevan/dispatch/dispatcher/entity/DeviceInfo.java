/*
 * Holds one media file entry as plain mutable fields behind getter and setter pairs: name,
 * camera-side path, file, thumbnail and playback URLs, size as text, a creation date string, a
 * signal strength and a numeric timestamp. No setter validates or converts its input, so every
 * value is kept exactly as given.
 */
package com.lanlevan.dispatch.dispatcher.entity;

public class DeviceInfo {
    private String fileName;
    private String cameraPath;
    private String fileUrl;
    /**
     * Kept as text, so no unit or numeric range is enforced here.
     */
    private String size;
    private int signalStrength;
    private String thumbUrl;
    private String playbackUrl;
    private String createDate;
    /**
     * Stored separately from createDate; nothing in this class keeps the two in step.
     */
    private long timestamp;

    /**
     * Leaves every String field null and both numeric fields 0 until the setters run.
     */
    public DeviceInfo() {
    }

    public int getSignalStrength() {
        return signalStrength;
    }

    public void setSignalStrength(int signalStrength) {
        this.signalStrength = signalStrength;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public String getPlaybackUrl() {
        return playbackUrl;
    }

    public void setPlaybackUrl(String playbackUrl) {
        this.playbackUrl = playbackUrl;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getCameraPath() {
        return cameraPath;
    }

    public void setCameraPath(String cameraPath) {
        this.cameraPath = cameraPath;
    }
}
