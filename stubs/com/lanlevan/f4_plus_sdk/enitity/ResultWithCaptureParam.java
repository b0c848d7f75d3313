package com.lanlevan.f4_plus_sdk.enitity;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the F4 Plus SDK (not served by Maven Central): the photos of one capture, one per
 * lens.
 */
public class ResultWithCaptureParam {
    private final List<CaptureFile> param = new ArrayList<>();

    /**
     * @param paths the photo paths, comma-separated
     */
    public ResultWithCaptureParam(String paths) {
        if (paths != null) {
            for (String path : paths.split(",")) {
                if (!path.trim().isEmpty()) {
                    param.add(new CaptureFile(path.trim()));
                }
            }
        }
    }

    public List<CaptureFile> getParam() {
        return param;
    }

    /**
     * One photo file on the camera.
     */
    public static class CaptureFile {
        private final String path;

        CaptureFile(String path) {
            this.path = path;
        }

        public String getPath() {
            return path;
        }
    }
}
