package com.lanlevan.novatek.protocol;

/**
 * 协议命令类
 */
public class ProtocolCommand {
    /**循环录像*/
    public enum CyclicRecMode {
        /**关闭*/
        MOVIE_CYCLICREC_OFF,
        /**3分钟*/
        MOVIE_CYCLICREC_3MIN,
        /**5分钟*/
        MOVIE_CYCLICREC_5MIN,
        /**10分钟*/
        MOVIE_CYCLICREC_10MIN,
        /**最大值*/
        MOVIE_CYCLICREC_ID_MAX
    }
    /**体感处理开关*/
    public enum GsensorSensitivity {
        /**关闭*/
        GSENSOR_OFF,
        /**低*/
        GSENSOR_LOW,
        /**中*/
        GSENSOR_MED,
        /**高*/
        GSENSOR_HIGH,
        /**最大*/
        GSENSOR_ID_MAX
    }



    /**主页视图内容*/
    public enum PreviewState
    {
        /**预览状态*/
        PREVIEW_START,
        /**录像状态*/
        RECORDING,
        /**预览暂停状态*/
        PREVIEW_STOP,
        /**回放状态*/
        PLAYBACK,
        /**拍照状态*/
        PHOTO
    }

    /**曝光补偿*/
    public enum ExposureValue {

        /**
         * +2.0
         */
        EV_P20,
        /**
         * +1.6
         */
        EV_P16,
        /**
         * +1.3
         */
        EV_P13,
        /**
         * +1.0
         */
        EV_P10,
        /**
         * +0.6
         */
        EV_P06,
        /**
         * +0.3
         */
        EV_P03,
        /**
         * 0.0
         */
        EV_00,
        /**
         * -0.3
         */

        EV_N03,
        /**
         * -0.6
         */
        EV_N06,
        /**
         * -1.0
         */

        EV_N10,
        /**
         * -1.3
         */
        EV_N13,
        /**
         * -1.6
         */

        EV_N16,
        /**
         * -2.0
         */
        EV_N20,

        /**
         * 曝光补偿最大值
         */
        EV_SETTING_MAX,
    }



    /**WiFi频率*/
    public enum WifiFrequency {
        /**2.4G*/
        FREQ_2_4,
        /**5G*/
        FREQ_5
    }

    /**电源频率*/
    public enum FrequencyMode {
        /**50 Hz*/
        FR_50HZ,
        /**60 Hz*/
        FR_60HZ
    }

    /**自动关机时间*/
    public enum AutoPowerOffMode {
        /**关闭*/
        POWER_OFF,
        /**1分钟*/
        POWER_1MIN,
        /**2分钟*/
        POWER_2MIN,
        /**3分钟*/
        POWER_3MIN,
        /**5分钟*/
        POWER_5MIN,
        /**10分钟*/
        POWER_10MIN
    }

        /**
         * Same constant names as AutoPowerOffMode, but a separate type with no 2- or 10-minute
         * value. Ordinals run 0 to 3 from POWER_OFF to POWER_5MIN, so inserting or reordering
         * constants changes any value taken from ordinal().
         */
        public enum GsensorMode {
        /**关闭*/
        POWER_OFF,
        /**1分钟*/
        POWER_1MIN,
        /**3分钟*/
        POWER_3MIN,
        /**5分钟*/
        POWER_5MIN,

    }

    /**关机时间设置*/
    public enum PowerOffSetting {
        /**常开*/
        POWER_ON,
        /**3分钟*/
        POWER_3MIN,
        /**5分钟*/
        POWER_5MIN,
        /**10分钟*/
        POWER_10MIN,
        /**最大值*/
        POWEROFF_SETTING_MAX
    }

    /**拍照延迟*/
    public enum DelayMode {
        /**关闭*/
        CAPTURE_DELAY_OFF,
        /**3分钟*/
        CAPTURE_DELAY_3MIN,
        /**5分钟*/
        CAPTURE_DELAY_5MIN,
        /**10分钟*/
        CAPTURE_DELAY_10MIN
    }

    /**时间间隔拍照*/
    public enum TimelapseMode {
        /**关闭*/
        MOIVE_TIMELAPSE_REC_OFF,
        /**1秒*/
        MOIVE_TIMELAPSE_REC_1SEC,
        /**5秒*/
        MOIVE_TIMELAPSE_REC_5SEC,
        /**10秒*/
        MOIVE_TIMELAPSE_REC_10SEC,
        /**30秒*/
        MOIVE_TIMELAPSE_REC_30SEC,
        /**1分钟*/
        MOIVE_TIMELAPSE_REC_1MIN,
        /**5分钟*/
        MOIVE_TIMELAPSE_REC_5MIN,
        /**10分钟*/
        MOIVE_TIMELAPSE_REC_10MIN,
        /**30分钟*/
        MOIVE_TIMELAPSE_REC_30MIN,
        /**1小时*/
        MOIVE_TIMELAPSE_REC_1HOUR,
        /**2小时*/
        MOIVE_TIMELAPSE_REC_2HOUR,
        /**3小时*/
        MOIVE_TIMELAPSE_REC_3HOUR,
        /**1天*/
        MOIVE_TIMELAPSE_REC_1DAY
    }

    /**白平衡*/
    public enum WhiteBalance {
        /**自动*/
        AWB,
        /**阳光*/
        WB_SUNNY,
        /**阴天*/
        WB_CLOUDY,
        /**白炽灯*/
        WB_TUNGSTEN_LAMP,
        /**荧光灯*/
        WB_FLUORESCENT_LAMP
    }

    /**摄像头模式*/
    public enum ExposureMode {
        /**摄像*/
        MODE_MOVIE,
        /**摄影*/
        MODE_PHOTO
    }

    /**相机工作模式*/
    public enum CameraMode {
        /**摄像*/
        MODE_MOVIE,
        /**摄影*/
        MODE_PHOTO
    }

    /**设备模式*/
    public enum NovatekMode {
        /**拍照*/
        NOVATEK_MODE_PHOTO,
        /**录像*/
        NOVATEK_MODE_MOVIE,
        /**回放*/
        NOVATEK_MODE_PLAYBACK,
        /**
         * Last constant, ordinal 3. The three modes above keep ordinals 0 to 2 only while nothing
         * is inserted before them.
         */
        ENUM_DUMMY4WORD
    }

    /**照片质量*/
    public enum PhotoQuality {
        /**高品质*/
        PQ_HIGH,
        /**中品质*/
        PQ_MID,
        /**低品质*/
        PQ_LOW
    }

    /**电视制式*/
    public enum ParkingMode {
        /**NTSC*/
        TV_MODE_NTSC,
        /**PAL*/
        TV_MODE_PAL
    }

    /**
     * ISO模式
     */
    public enum ISOMode {

        /**AUTO*/
        AUTO,
        /**ISO 100 */
        ISO_100,
        /**ISO 200 */
        ISO_200,
        /**ISO 400 */
        ISO_400,
        /**ISO 800 */
        ISO_800,
        /**ISO 1600 */
        ISO_1600,
        /**ISO 3200 */
        ISO_3200


    }

    /**
     * 投影方式
     */
    public enum ProjectionType {
        /**
         *球体投影
         */
        SPHERE_S,
        /**
         * 平面投影
         */
        TWIN_N
    }
    /**
     * 投影方式
     */
    private static ProjectionType projectionType = ProjectionType.SPHERE_S;

    /** Beep on/off; the ordinal is the value sent. */
    public enum BeepMode {
        BEEP_OFF,
        BEEP_ON
    }

    /** Camera light mode (movie or photo). */
    public enum CaptureMode {
        MODE_MOVIE,
        MODE_PHOTO
    }

    /** Cyclic capture interval. */
    public enum CycleMode {
        CYCLE_OFF,
        CYCLE_3MIN,
        CYCLE_5MIN,
        CYCLE_10MIN
    }

    /** Menu language of the camera. */
    public enum LanguageMode {
        ENGLISH,
        CHINESE
    }

    /** Photo size. */
    public enum PhotoSize {
        SIZE_12M,
        SIZE_10M,
        SIZE_8M
    }

    /** Burst recording off/on. */
    public enum RecordMode {
        RECORD_NORMAL,
        RECORD_BURST
    }

    /** Length of one recorded segment. */
    public enum SplitMode {
        SPLIT_3MIN,
        SPLIT_5MIN,
        SPLIT_10MIN
    }

    /** Video record size. */
    public enum VideoSize {
        SIZE_3840_1920,
        SIZE_2880_1440,
        SIZE_1920_960
    }

    /** Wide dynamic range off/on. */
    public enum WdrMode {
        WDR_OFF,
        WDR_ON
    }
}
