package com.lanlevan.quanjingpai.libs;

/**
 * Whether a file is a video, by its name.
 */
public class VideoFileUtil {

    public static boolean isVideo(String path) {
        return MediaTypeChecker.isVideo(path);
    }
}
