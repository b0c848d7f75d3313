package com.lanlevan.module.net.sign;

/**
 * Upload key and token the server hands out for one file (reply of get_video_sign).
 */
public class DataSign {

    private String key;
    private String token;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
