package com.lanlevan.quanjingpai.application.network;

/**
 * Upload sign of a file (get_video_sign): the Qiniu key and token, asked for without blocking.
 */
public class NetSign extends NetBase {

    public static void getSign(String fileName, JsonToDataListener<DataSign> listener) {
        execute(Method.POST, new NetParam().action("get_video_sign").column("filename", fileName), listener, new PathInitialization());
    }

    public static class DataSign extends NetVideo.DataVideoSign {
        public DataSign() {
        }

        public DataSign(String key, String token) {
            this.key = key;
            this.token = token;
        }
    }
}
