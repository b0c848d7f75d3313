/*
 * ARouter path strings; each must match the path its target page registers.
 */
package com.lanlevan.quanjingpai.application;

/**
 * 导航路由 Path
 */
public class RoutePaths {
    /**
     * 载入Web页面
     */
    public static final String WEB_LOAD_PATH = "/detu/web/load";

    /** 摄影机相关Activity跳转页Path */
    public static final String FIRMWARE_UPDATE_PATH = "/camera/firmwareupdate";
    public static final String FIRMWARE_DOWNLOAD_PATH = "/camera/firmwaredownload";
}
