/*
 * Route path strings for the app's screens. Each has the form "/group/name", where the first
 * segment groups related screens such as live, login, player, album, camera, settings and web.
 * Every member is a public static final String, so the class only supplies these values.
 */
package com.lanlevan.module.app;

public final class RouterPath {

    /** 首页*/
    public static final String ROUTER_LIVE = "/live/index";

    /** 登录界面*/
    public static final String ROUTER_LOGIN = "/login/detu";

    /** 视频回放界面*/
    public static final String ROUTER_PLAYER = "/player/play";
    /**
     * Shares the "/player" group with ROUTER_PLAYER, so it is a second, distinct playback route.
     */
    public static final String ROUTER_CAMERA_PLAYER = "/player/cameraplay";

    /** 关于界面*/
    public static final String ROUTER_ABOUT = "/app/about";

    /** 我的相册-本地图片*/
    public static final String ROUTER_ALBUM_MOBILE = "/album/mobile";

    /** 注册界面*/
    public static final String ROUTER_REGISTER = "/login/login_register";
    /**
     * Sits in the "/login" group beside ROUTER_LOGIN and ROUTER_REGISTER, but unlike them it has
     * no label comment of its own.
     */
    public static final String ROUTER_FORGET_PWD = "/login/forgetPWD";

    /** 我的相册-云相册*/
    public static final String ROUTER_ALBUM_CLOUD = "/album/cloud";

    /** 我的相册-相机图片*/
    public static final String ROUTER_ALBUM_CAMERA = "/album/camera";

    /** 直播*/
    public static final String ROUTER_CAMERA_PUSH = "/live/camera";

    /** 编辑界面*/
    public static final String ROUTER_VIDEO_EDIT = "/album/video_edit";
    /** 直播编辑界面*/
    public static final String ROUTER_LIST_TRANS = "/list/trans";

    /** 客服支持界面*/
    public static final String ROUTER_SUPPORT_SERVICE = "/support/service";

    /** 相机摄像头设置*/
    public static final String ROUTER_CAMERA_SETTINGS = "/camera/settings";

    /** 相机摄像头设置wifi*/
    public static final String ROUTER_CAMERA_WIFI_SETTINGS = "/camera/wifi_settings";

    /** 摄像头链接*/
    public static final String ROUTER_CAMERA_CONNECT = "/camera/connect";

    /** 拍照录像*/
    public static final String ROUTER_CAMERA_CAPTURE = "/camera/capture";

    /** 摄像头升级开始*/
    public static final String ROUTER_CAMERA_UPDATE_START = "/camera/updatestart";

    /** 升级进度*/
    public static final String ROUTER_CAMERA_UPDATE_PROGRESS = "/camera/updateprogress";

    /** 升级成功*/
    public static final String ROUTER_CAMERA_UPDATE_SUCCESS = "/camera/updatesuccess";

    /** 直播设置摄像头*/
    public static final String ROUTER_LIVE_USB_SETTING = "/live/usb_live_setting";

    /**分享编辑界面*/
    public static final String ROUTER_SHARE_EDIT = "/share/edit";

    /** 扫码界面*/
    public static final String ROUTER_SCANNER = "/scan/scanner";

    /** 帮助与反馈*/
    public static final String ROUTER_FEEDBACK = "/settings/feedback";

    /**修改用户信息*/
    public static final String ROUTER_SET_USERINFO = "/settings/usersetting";

    /**修改用户昵称*/
    public static final String ROUTER_SET_NICKNAME = "/settings/setnickname";

    /**程序多语言设置*/
    public static final String ROUTER_SET_LANGUAGE = "/settings/language";

    /** H5 Webview*/
    public static final String ROUTER_WEB = "/web/load";

    /** 直播预览*/
    public static final String ROUTER_LIVE_PREVIEW = "/live/preview";

    /** USB 直播预览*/
    public static final String ROUTER_LIVE_USB_PREVIEW = "/live/usb_live_preview";
}
