package com.lanlevan.dispatch.dispatcher;

/**
 * Plain constants with no codes or payload fields attached, so any value that goes with an event
 * must be carried outside the constant.
 */
public enum NotificationType {
    BATTERY_WARNING,   //电池低电量警告
    BATTERY_VALUE,     //电池状态
    BATTERY_CHARGE,    //电池充电
    BATTERY_NOT_CHARGE,//电池不充电
    POWER_OFF,         //正在关机

    SD_FULL,               //存储空间没有足够空间
    LOW_STORAGE_WARNING,   //SD存储空间低
    SD_FORMAT_ERROR,       //SD格式错误
    SD_RUN_ERROR,          //SD卡运行错误
    USB_MSC_ENTER,


    RECORD_STOP,             //录像停止
    RECORD_START,            //录像开始
    CAPTURE_START,           //拍照开始
    RECORD_STOP_TEN_MINUTES, //10分钟开始
    RECORD_ERROR,            //录像失败时上报
    RECORD_STOP_SD_ERROR,    //sd错误停止录像
    RECORD_STOP_IO_ERROR,    //录像IO错误停止录像

    HDMI_IN,  //HDMI插入


    WIFI_ON,  //wifi开启
    DC_IN,
    DC_OUT,

    FWUPDATE_TRANSFER_FAIL, //固件传送失败时上报
    FWUPDATE_VERIFY_SUCCESS,             //固件校验成功时上报
    FWUPDATE_VERIFY_FAIL,              //固件校验失败时上报
    FWUPDATE_BYTES_RECEVIE,                   //当前接收到的数据
    FWUPDATE_PUT_FILE_FAIL,
    FWUPDATE_PUT_FILE_COMPLETE,


    SESSTION_STOP

}
