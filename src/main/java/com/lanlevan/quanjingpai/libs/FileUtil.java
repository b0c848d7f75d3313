package com.lanlevan.quanjingpai.libs;

import android.text.TextUtils;

import com.lanlevan.module.app.DTBaseApplication;

import java.io.File;

/**
 * File places of the older screens.
 */
public class FileUtil {

    /**
     * Where the firmware file at url is stored for camera id: firmware/&lt;id&gt;/&lt;file name
     * of the url&gt; under the app's external files (the directory is created).
     */
    public static String getFirmwarePath(long id, String url) {
        File dir = new File(DTBaseApplication.getAppContext().getExternalFilesDir(null), "firmware" + File.separator + id);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String name = TextUtils.isEmpty(url) ? "" : url.substring(url.lastIndexOf('/') + 1);
        return new File(dir, name).getAbsolutePath();
    }
}
