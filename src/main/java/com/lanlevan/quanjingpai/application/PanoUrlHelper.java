package com.lanlevan.quanjingpai.application;

import com.lanlevan.module.app.online.OnlineConfigure;

/**
 * Links to works in the cloud.
 */
public class PanoUrlHelper {

    /**
     * The page a shared work opens at (the online-configured share link).
     */
    public static String getShareUrl(long id) {
        return OnlineConfigure.getInstance().getShareDetuNetUrl(id);
    }
}
