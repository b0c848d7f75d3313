/*
 * Requests a signature for one video file. getSign posts the sign action with the file name
 * through the inherited execute, and the parsed DataSign reaches the listener.
 */
package com.lanlevan.module.net.sign;

import com.lanlevan.module.libs.LogUtil;
import com.lanlevan.module.net.core.JsonToDataListener;
import com.lanlevan.module.net.core.Method;
import com.lanlevan.module.net.core.NetBase;
import com.lanlevan.module.net.core.NetParam;

public class NetSign extends NetBase {


    private static final String ACTION_VIDEO_SIGN = "get_video_sign";
    /**
     * 文件名
     */
    private static final String COLUMN_FILENAME = "filename";

    public static void getSign(String fileName, JsonToDataListener<DataSign> listener) {
        LogUtil.d("NetBase", "开始获取签名!!!");
        NetParam netParam = new NetParam()
                .action(ACTION_VIDEO_SIGN)
                .column(COLUMN_FILENAME, fileName);
        execute(Method.POST,netParam,listener);
    }
}
