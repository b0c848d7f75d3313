package com.lanlevan.dispatch.dispatcher;

public enum MenuConfig {
    VIDEO_RESOLUTION,  //视频分辨率
    VIDEO_QUALITY,     //视频质量
    MOTION,            //移动侦测
    HDR,               //HDR
    WDR,               //WDR
    AUDIO,             //音频录制
    CYCREC_SWITCH,
    VIDEO_LOOPING,     //循环录制
    TIMELAPSE,         //快延摄影
    PHOTO_RESOLUTION,  //照片分辨率
    PHOTO_QUALITY,     //照片质量
    EV,                //EV
    ISO,               //iso
    WB,                //WB 白平衡
    ANTISSHAKE,        //防抖
    BEEP,              //音效开关
    POWEROFF,
    FREQ,              //频率
    LED,
    MODEL,             //相机型号
    SERIAL,            //序列号
    WIFI_SETTING,      //wifi设置
    FIRMWARE_VERSION,  //软件信息
    SDCARD_FORMAT,     //格式化sd卡
    FACTORY_RESET;     //恢复出厂设置

    /**
     * No constant overrides this, so every value returns an empty string.
     */
    public String getLabel() {
        return "";
    }
}
