package com.lanlevan.novatek.protocol;

/**
 * Command numbers and connection settings, all static. The int constants are compile-time
 * constants, so callers compile the value in and must be rebuilt when one changes. The numbers are
 * not unique: 8013 is both CMD_GET_GPS_INFO and CMD_GPS_DATA, and 8007 is both CMD_GET_MAC_ADDRESS
 * and CMD_LANGUAGE_SETTING. A switch over these values can therefore list only one name of each
 * pair as a case.
 */
public class ProtocolConfig {
    /**
     *盒子拍照
     */
    public static final int CMD_CAPTURE = 1001;
    /**
     * WiFi上电后 P10P 的主页
     */
    public static final int CMD_HOME_PAGE = 1002;
    /**
     * 获取视频录像状态
     */
    public static final int CMD_GET_RECORD_STATUS = 1003;
    /**
     * 获得P10P配置到APP
     */
    public static final int CMD_GET_CONFIG = 2001;
    /**
     * 电源频率
     */
    public static final int CMD_POWER_FREQUENCY = 2002;
    /**
     * 哔哔声
     */
    public static final int CMD_BEEP = 2003;
    /**
     * 曝光补偿
     */
    public static final int CMD_EXPOSURE_VALUE = 2006;
    /**
     * ISO
     */
    public static final int CMD_ISO = 2007;
    /**
     * 白平衡
     */
    public static final int CMD_WHITE_BALANCE = 2008;
    /**
     * 时间水印
     */
    public static final int CMD_DATE_STAMP = 2009;
    /**
     * 时间间隔拍摄
     */
    public static final int CMD_TIMELAPSE = 2010;
    /**
     * 延迟清屏
     */
    public static final int CMD_SCREEN_OFF_DELAY = 2011;
    /**
     * 延迟拍摄
     */
    public static final int CMD_CAPTURE_DELAY = 2012;
    /**
     * 延迟录影
     */
    public static final int CMD_RECORD_DELAY = 2013;
    /**
     * 延迟关机
     */
    public static final int CMD_POWER_OFF_DELAY = 2014;
    /**
     * 延迟拍照
     */
    public static final int CMD_PHOTO_DELAY = 2015;
    /**
     * WiFi开关
     */
    public static final int CMD_WIFI_SWITCH = 2016;
    /**
     * 获得实时流地址
     */
    public static final int CMD_GET_STREAM_URL = 3001;
    /**
     * 抓拍
     */
    public static final int CMD_SNAPSHOT = 3002;
    /**
     * 录像
     */
    public static final int CMD_RECORD = 3003;
    /**
     * 快预
     */
    public static final int CMD_QUICK_PREVIEW = 3004;
    /**
     * 录音
     */
    public static final int CMD_AUDIO_RECORD = 3005;
    /**
     * 开/关另外两路码流
     */
    public static final int CMD_EXTRA_STREAMS = 3006;
    /**停车监控*/
    public static final int CMD_PARKING_MONITOR = 3007;
    /**
     * GPS录像
     */
    public static final int CMD_GPS_RECORD = 3008;
    /**
     * 格式化SD卡
     */
    public static final int CMD_FORMAT_SD = 3009;
    /**
     * 按键 状态
     */
    public static final int CMD_KEY_STATE = 3010;
    /**
     * 分块拍照
     */
    public static final int CMD_SPLIT_CAPTURE = 3011;
    /**
     * 开始连续拍摄
     */
    public static final int CMD_START_BURST = 3012;
    /**
     * 连续拍摄
     */
    public static final int CMD_BURST = 3013;
    /**
     * 分块录像
     */
    public static final int CMD_SPLIT_RECORD = 3014;
    /**
     * wdr ON OFF
     */
    public static final int CMD_WDR = 3015;
    /**
     * ISO
     */
    public static final int CMD_ISO_MODE = 3016;
    /**
     * 获取帧率和分块比例
     */
    public static final int CMD_GET_FRAME_RATE_AND_SPLIT = 3017;
    /**
     * 摄影质量 高中低
     */
    public static final int CMD_PHOTO_QUALITY = 3018;
    /**
     * 拍照
     */
    public static final int CMD_TAKE_PHOTO = 3019;
    /**
     * 拍照状态/本机剩余空间/拍照剩余张数信息/
     */
    public static final int CMD_GET_PHOTO_STATUS = 3020;
    /**
     * 录像计时信息/本机剩余空间/
     */
    public static final int CMD_GET_RECORD_TIME_INFO = 3021;
    /**
     * 获取缩略图/高品质图
     */
    public static final int CMD_GET_THUMBNAIL = 3024;
    /**
     * 预览时切换分辨率
     */
    public static final int CMD_CHANGE_PREVIEW_RESOLUTION = 3026;
    /**
     * 录像慢动作
     */
    public static final int CMD_SLOW_MOTION = 3029;
    /**
     * 获取录制时间
     */
    public static final int CMD_GET_RECORDING_TIME = 3033;
    /**
     * 录像分段长/慢动作
     */
    public static final int CMD_RECORD_SEGMENT = 3037;
    /**
     * 获取APP参数设置
     */
    public static final int CMD_GET_APP_SETTINGS = 4001;
    /**
     * 获取文件属性
     */
    public static final int CMD_GET_FILE_INFO = 4002;
    /**
     * 删除文件
     */
    public static final int CMD_DELETE_FILE = 4003;
    /**
     * 删除一组文件
     */
    public static final int CMD_DELETE_FILES = 4004;
    /**
     * 删除所有文件
     */
    public static final int CMD_DELETE_ALL_FILES = 4005;
    /**
     * 静音开关
     */
    public static final int CMD_MUTE = 1004;
    /**
     * 5G双频切换
     */
    public static final int CMD_SWITCH_WIFI_BAND = 1011;
    /**
     * 获取WiFi SSID
     */
    public static final int CMD_GET_WIFI_SSID = 2004;
    /**
     * 获取mac地址
     */
    public static final int CMD_GET_MAC_ADDRESS = 8007;
    /**
     * 语言设置
     */
    public static final int CMD_LANGUAGE = 8019;
    /* wifiapp custom SET Group */
    /**
     * APP音频状态回传
     */
    public static final int CMD_AUDIO_STATE = 8008;
    /**
     * APP版本信息
     */
    public static final int CMD_APP_VERSION = 8009;
    /**
     * 格式化SD卡
     */
    public static final int CMD_FORMAT_STORAGE = 8010;
    /**
     * 获取固件版本
     */
    public static final int CMD_GET_FIRMWARE_VERSION = 8011;
    /**
     * 固件升级
     */
    public static final int CMD_FIRMWARE_UPGRADE = 8012;
    /**
     * 获取GPS信息
     */
    public static final int CMD_GET_GPS_INFO = 8013;
    /**
     * 获取WiFi频率
     */
    public static final int CMD_GET_WIFI_FREQUENCY = 8014;
    /**
     * WiFi 热点切换
     */
    public static final int CMD_SWITCH_WIFI_HOTSPOT = 8015;
    /**
     * 预览/录像/回放/拍照
     */
    public static final int CMD_PREVIEW_MODE = 1005;
    /**
     * SD 卡状态 无卡或有卡
     */
    public static final int CMD_SD_CARD_STATE = 1007;
    /**
     * PB 下按键状态
     */
    public static final int CMD_PLAYBACK_KEY_STATE = 1009;
    /**
     * 开始录音
     */
    public static final int CMD_START_AUDIO_RECORD = 8002;
    /**
     * 停止录音
     */
    public static final int CMD_STOP_AUDIO_RECORD = 8003;
    /**
     * 设置本地时区
     */
    public static final int CMD_SET_TIME_ZONE = 8004;
    /**
     * 退出回放
     */
    public static final int CMD_EXIT_PLAYBACK = 8006;
    /**
     * 语言设置
     */
    public static final int CMD_LANGUAGE_SETTING = 8007;
    /**
     * 获得 PB 文件指定帧/最后P10P P 下按键
     */
    public static final int CMD_GET_PLAYBACK_FRAME = 1010;
    /**
     * 获取APP设置参数
     */
    public static final int CMD_GET_APP_PARAMS = 8023;
    /**
     * 获取APP硬件分辨率
     */
    public static final int CMD_GET_HARDWARE_RESOLUTION = 8024;
    /**
     * 与 CMD_GET_GPS_INFO 相同的命令号
     */
    public static final int CMD_GPS_DATA = 8013;
    /**
     * 获取摄像头是否支持分快拍照
     */
    public static final int CMD_SPLIT_CAPTURE_SUPPORT = 8025;
    /**
     * 曝光补偿最大值
     */
    public static final int MAX_EXPOSURE_VALUE = 9000;
    /**
     * 白平衡最大值
     */
    public static final int MAX_WHITE_BALANCE = 9001;
    /**
     * 体感处理最大值
     */
    public static final int MAX_GSENSOR = 9002;
    /**
     * A compile-time constant like the command numbers, so it is also copied into callers when
     * they are compiled.
     */
    public static final int DEFAULT_PARAM = 4;
    /**
     * ip地址
     */
    public static String ipAddress = "192.168.1.254";
    /**
     * 拍照 URL
     */
    public static final String captureUrl = "http://" + ipAddress + "?custom=1&cmd=3019";
    /**
     * 视频录像 URL
     */
    public static final String rtspUrl = "rtsp://" + ipAddress + "/XXX.mov";
    /**
     * 实时流  URL
     */
    public static final String streamUrl = "http://" + ipAddress + ":8192";
    /**
     * 基础链接
     */
    public static String baseUrl = "http://" + ipAddress + "/?custom=1";
    /**
     * 固件存储路径
     */
    public static String firmwarePath = "A:\\FW96658A.bin";

    /**
     * Changes ipAddress and the command URL built on it. captureUrl, rtspUrl and streamUrl are
     * final, built from the default host when the class was initialised, so they keep it. The
     * argument is stored as given, null included.
     */
    public static void setIpAddress(String ipAddress) {
        // One static value shared by every caller in the process.
        ProtocolConfig.ipAddress = ipAddress;
        baseUrl = "http://" + ipAddress + "/?custom=1";
    }


}
