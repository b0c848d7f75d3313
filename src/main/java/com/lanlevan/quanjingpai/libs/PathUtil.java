package com.lanlevan.quanjingpai.libs;

import java.io.File;

/**
 * Places of a camera's files kept by device index (the mac-keyed ones are in {@link LocalFiles}).
 */
public class PathUtil {

    public static File getThumbFile(int device, String name) {
        return new File(LocalFiles.getThumbPath(String.valueOf(device), name));
    }
}
