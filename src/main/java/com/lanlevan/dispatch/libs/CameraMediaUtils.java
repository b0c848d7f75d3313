package com.lanlevan.dispatch.libs;

import com.lanlevan.module.libs.MediaUtils;

/**
 * Media checks for files on the camera.
 */
public class CameraMediaUtils {

    /**
     * True for a camera photo or video: the camera stores them as the raw lens images, so after
     * the download they are stitched to a panorama and get its metadata.
     */
    public static boolean needsConvert(String path) {
        return MediaUtils.isImageByName(path) || MediaUtils.isVideoByName(path);
    }
}
