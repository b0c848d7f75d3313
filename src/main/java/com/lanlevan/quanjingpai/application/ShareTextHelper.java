package com.lanlevan.quanjingpai.application;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Link and text of a share of the older share screen.
 */
public class ShareTextHelper extends PanoUrlHelper {

    /**
     * E.g. "Taken with DETU Sphere 800 by Pano on 2017-05-04".
     *
     * @param time seconds or milliseconds since the epoch
     */
    public static String getShareContent(String cameraName, String nickName, long time) {
        long ms = time < 100000000000L ? time * 1000 : time;
        return App.getApp().getString(com.lanlevan.quanjingpai.R.string.share_content_format, cameraName, nickName,
                new SimpleDateFormat("yyyy-MM-dd").format(new Date(ms)));
    }
}
