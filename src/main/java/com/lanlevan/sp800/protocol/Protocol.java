/*
 * Groups camera setting values as enums and int constant holders, none with any behaviour, so each
 * enum value is identified only by its position. Ordinals start at 0 and follow declaration order,
 * so inserting, removing or reordering an entry shifts the number of every entry after it. Several
 * enums end with a MAX entry whose ordinal equals the count of real entries before it.
 */
package com.lanlevan.sp800.protocol;

public class Protocol {

    /**
     * power off enum list
     */
    public enum POWEROFF_SETTING
    {
        POWER_ON,
        POWER_3MIN,
        POWER_5MIN,
        POWER_10MIN,
        /**
         * Ordinal 4, the count of the four entries before it.
         */
        POWEROFF_SETTING_MAX
    };


    /**
     * Plain int constants whose values equal their suffix, for example FLAG_2 is 2.
     */
    public static class ValueFlags {
        public static final int FLAG_0    						= 0;
        public static final int FLAG_1    						= 1;
        public static final int FLAG_2	   						= 2;
    }

    public static class CodeFlags {
        public static final int CODE_0									= 0;
        public static final int CODE_1 									= 1;
        public static final int CODE_2 									= 2;
        public static final int CODE_3 									= 3;
        public static final int CODE_4 									= 4;
        public static final int CODE_5 									= 5;
        public static final int CODE_6 							        = 6;
    }


    public enum NOVATEK_TIMELAPSE
    {
        MOIVE_TIMELAPSE_REC_OFF,
        MOIVE_TIMELAPSE_REC_1SEC,
        MOIVE_TIMELAPSE_REC_5SEC,
        MOIVE_TIMELAPSE_REC_10SEC,
        MOIVE_TIMELAPSE_REC_30SEC,
        MOIVE_TIMELAPSE_REC_1MIN,
        MOIVE_TIMELAPSE_REC_5MIN,
        MOIVE_TIMELAPSE_REC_10MIN,
        MOIVE_TIMELAPSE_REC_30MIN,
        MOIVE_TIMELAPSE_REC_1HOUR,
        MOIVE_TIMELAPSE_REC_2HOUR,
        MOIVE_TIMELAPSE_REC_3HOUR,
        MOIVE_TIMELAPSE_REC_1DAY
    }

    public enum NOVATEK_EXPOSURE
    {
        EV_P20,
        EV_P16,
        EV_P13,
        EV_P10,
        EV_P06,
        EV_P03,
        /**
         * EV_00 is ordinal 6, with six positive steps before it and six negative steps after it.
         */
        EV_00,
        EV_N03,
        EV_N06,
        EV_N10,
        EV_N13,
        EV_N16,
        EV_N20,
        /**
         * Ordinal 13, the count of exposure steps above it.
         */
        EV_SETTING_MAX
    }

    public enum NOVATEK_MOVIE_CYCLICREC {
        MOVIE_CYCLICREC_OFF,
        MOVIE_CYCLICREC_3MIN,
        MOVIE_CYCLICREC_5MIN,
        MOVIE_CYCLICREC_10MIN,
        /**
         * Ordinal 4, one past the last cyclic recording length.
         */
        MOVIE_CYCLICREC_ID_MAX
    }


    public enum TVFORMAT_SETTING {
        TV_MODE_NTSC,
        TV_MODE_PAL
    }


    public enum NOVATEK_CAPTURE_DELAY_TIME
    {
        CAPTURE_DELAY_OFF,
        CAPTURE_DELAY_3MIN,
        CAPTURE_DELAY_5MIN,
        CAPTURE_DELAY_10MIN,
    }

    public enum NOVATEK_PHOTO_SIZE
    {
        PHOTO_SIZE_12M,
        PHOTO_SIZE_10M,
        PHOTO_SIZE_8M,
        PHOTO_SIZE_5M,
        PHOTO_SIZE_3M,
        PHOTO_SIZE_2MHD,
        PHOTO_SIZE_VGA,
        PHOTO_SIZE_1M,
        /**
         * Ordinal 8, the count of photo sizes above it.
         */
        PHOTO_SIZE_ID_MAX,
    }

    public enum NOVATEK_CAMERA_LIGHT_MODE_CMD {
        MODE_MOVIE, MODE_PHOTO
    }

    public enum NOVATEK_WB
    {
        AWB,
        WB_SUNNY,
        WB_CLOUDY,
        WB_TUNGSTEN_LAMP,
        WB_FLUORESCENT_LAMP,
    }

    public enum NOVATEK_ISO
    {
        AUTO,
        ISO_100,
        ISO_200,
        ISO_400,
        ISO_800,
        ISO_1600,
        ISO_3200,
    }

    public enum NOVATEK_PQ
    {
        PQ_LOW,
        PQ_MID,
        PQ_HIGH
    }

    public enum NOVATEK_DEF_MODE {
        /**
         * Movie is ordinal 0 here and in NOVATEK_CAMERA_LIGHT_MODE_CMD, but photo is 0 in
         * NOVATEK_MODE_CMD, so values cannot be passed between these enums by ordinal.
         */
        MODE_MOVIE, MODE_PHOTO
    }

    public enum POWEROFF_SETTING_S
    {
        /**
         * Ordinal 0 is POWER_OFF here but POWER_ON in POWEROFF_SETTING, and POWER_3MIN is 2 here
         * but 1 there, so the two enums do not share numbering.
         */
        POWER_OFF,
        POWER_1MIN, // 1
        POWER_3MIN, // 2
        POWER_5MIN, // 3
    }

    public enum NOVATEK_GSENSOR
    {
        GSENSOR_OFF,
        GSENSOR_LOW,
        GSENSOR_MED,
        GSENSOR_HIGH,
        /**
         * Ordinal 4, the count of sensitivity levels above it.
         */
        GSENSOR_ID_MAX,
    }

    public enum NOVATEK_MODE_CMD {
        NOVATEK_MODE_PHOTO,
        NOVATEK_MODE_MOVIE,
        NOVATEK_MODE_PLAYBACK,
        ENUM_DUMMY4WORD
    }


    public enum NOVATEK_SDCARD_STATE {
        CARD_REMOVED,     /*!< Card is removed */
        CARD_INSERTED,  /*!< Card has been inserted */
        CARD_LOCKED     /*!< Card lock switch is on */
    }


    public enum NOVATEK_FREQUENCY {
        FR_50HZ,
        FR_60HZ,
    }


}
