package com.lanlevan.quanjingpai.hardware.camera;

import com.lanlevan.sp.m.entity.SPFile;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A file of a camera as the older album, player and upload screens keep it: the camera's file
 * entry plus its creation time (seconds or milliseconds since the epoch) and resolution.
 */
public class CameraFile extends SPFile.File {

    private static final long serialVersionUID = 1L;

    private long createTimeCode;
    private String resolution = "";

    /**
     * The address the camera serves the file at.
     */
    public String getHttpPath() {
        return getHttpFpath();
    }

    public void setCreateTimeWithCode(long timeCode) {
        createTimeCode = timeCode;
    }

    public long getCreateTimeCode() {
        return createTimeCode;
    }

    /**
     * The creation time as text, e.g. 2017-05-04 13:20.
     */
    public String getCreateTime() {
        long ms = createTimeCode < 100000000000L ? createTimeCode * 1000 : createTimeCode;
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(ms));
    }

    public String getResolution() {
        return resolution;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }
}
