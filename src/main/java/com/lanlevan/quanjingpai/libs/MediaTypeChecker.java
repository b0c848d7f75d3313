package com.lanlevan.quanjingpai.libs;

import com.lanlevan.module.libs.MediaUtils;

/**
 * Photo or video, told by the file name's extension ({@link MediaUtils}).
 */
public class MediaTypeChecker {

    public static boolean isImage(String name) {
        return MediaUtils.isImageByName(name);
    }

    public static boolean isPicture(String name) {
        return isImage(name);
    }

    public static boolean isVideo(String name) {
        return MediaUtils.isVideoByName(name);
    }
}
