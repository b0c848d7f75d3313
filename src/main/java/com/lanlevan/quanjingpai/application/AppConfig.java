package com.lanlevan.quanjingpai.application;

import com.lanlevan.module.net.user.UserInfo;

/**
 * Values the older uploads send along.
 */
public class AppConfig {

    /**
     * The user field of a video upload: the logged-in user's code.
     */
    public static String getVideoUploadParam() {
        return UserInfo.getUserCode();
    }
}
