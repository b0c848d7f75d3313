package com.lanlevan.quanjingpai.libs;

import com.lanlevan.quanjingpai.hardware.camera.CameraFactory;

import java.io.File;

/**
 * Places of a camera's files by its type (upload index): under the model's name in
 * {@link LocalFiles}.
 */
public class PathUtil {

    public static File getThumbFile(int device, String name) {
        return new File(LocalFiles.getThumbPath(CameraFactory.getCamera(device).getName(), name));
    }
}
