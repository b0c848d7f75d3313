package com.lanlevan.quanjingpai;

import com.lanlevan.sp.m.entity.SPFile;

/**
 * A file on the camera as the older camera album lists it: the camera file entry with its path in
 * the camera and its creation time taken from the camera's time text.
 */
public class CameraFile extends com.lanlevan.quanjingpai.hardware.camera.CameraFile {

    private static final long serialVersionUID = 1L;

    public CameraFile(SPFile.File file) {
        setName(file.getName());
        setFpath(file.getFpath());
        setSize(file.getSizeWithoutParse());
        setTimeCode(file.getTimeCode());
        setTime(file.getTime());
        setAttr(file.getAttr());
        setCreateTimeWithCode(file.getTimeStamp());
    }

    public String getPathInCamera() {
        return getFpath();
    }
}
