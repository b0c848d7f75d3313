/*
 * Groups camera setting codes as nested constant holders: int constants in plain classes, and enum
 * types whose values are told apart by declaration order. Nothing here holds state or runs logic;
 * callers pick a constant, and for enums its ordinal follows the written order, so adding or
 * moving a constant changes the ordinal of each one after it.
 */
package com.lanlevan.sp.m;

public class Protocol {

    public static class BatteryState {

        public static final int BATTERY_FULL = 0;
        /**
         * Each constant is one more than the one before, giving 0 through 5 for FULL to CHARGE.
         */
        public static final int BATTERY_MED = BATTERY_FULL + 1;
        public static final int BATTERY_LOW = BATTERY_MED + 1;
        public static final int BATTERY_EMPTY = BATTERY_LOW + 1;
        public static final int BATTERY_EXHAUSTED = BATTERY_EMPTY + 1;
        public static final int BATTERY_CHARGE = BATTERY_EXHAUSTED + 1;
        /**
         * Equals 6, the count of the states above it, so an array of this length has one slot per
         * state.
         */
        public static final int BATTERY_STATUS_TOTAL_NUM = BATTERY_CHARGE + 1;

    }


    public static enum TVFORMAT_SETTING {
        TV_MODE_NTSC, TV_MODE_PAL
    }

    public static enum WIFI_APP_TIMELAPSE {
        MOIVE_TIMELAPSE_REC_OFF, MOIVE_TIMELAPSE_REC_1SEC, MOIVE_TIMELAPSE_REC_5SEC, MOIVE_TIMELAPSE_REC_10SEC, MOIVE_TIMELAPSE_REC_30SEC, MOIVE_TIMELAPSE_REC_1MIN, MOIVE_TIMELAPSE_REC_5MIN, MOIVE_TIMELAPSE_REC_10MIN, MOIVE_TIMELAPSE_REC_30MIN, MOIVE_TIMELAPSE_REC_1HOUR, MOIVE_TIMELAPSE_REC_2HOUR, MOIVE_TIMELAPSE_REC_3HOUR, MOIVE_TIMELAPSE_REC_1DAY,
    }

    public static enum POWEROFF_SETTING {
        /**
         * The trailing MAX constant has ordinal 4, equal to the number of constants declared
         * before it; the same holds for the other *_MAX and *_ID_MAX entries here (8 for photo
         * size, 13 for exposure).
         */
        POWER_ON, POWER_3MIN, POWER_5MIN, POWER_10MIN, POWEROFF_SETTING_MAX
    }

    /**
     * Shares constant names with POWEROFF_SETTING but not ordinals: POWER_3MIN is 2 here and 1
     * there, so the two types cannot be swapped by ordinal.
     */
    public static enum POWEROFF_SETTING_S {
        POWER_OFF, POWER_1MIN, POWER_3MIN, POWER_5MIN
    }

    public static enum WIFI_APP_CAMERA_LIGHT_MODE_CMD {
        MODE_MOVIE, MODE_PHOTO
    }

    public static enum WIFI_APP_DEF_MODE {
        MODE_MOVIE, MODE_PHOTO
    }

    public static enum WIFI_APP_MODE_CMD {
        WIFI_APP_MODE_PHOTO, WIFI_APP_MODE_MOVIE, WIFI_APP_MODE_PLAYBACK, ENUM_DUMMY4WORD
    }


    public static enum WIFI_APP_ISO {
        AUTO, ISO_100, ISO_200, ISO_400, ISO_800, ISO_1600, ISO_3200
    }

    public static enum WIFI_APP_PQ {
        PQ_LOW, PQ_MID, PQ_HIGH
    }

    public static enum WIFI_APP_MOVIE_CYCLICREC {
        MOVIE_CYCLICREC_OFF, MOVIE_CYCLICREC_3MIN, MOVIE_CYCLICREC_5MIN, MOVIE_CYCLICREC_10MIN, MOVIE_CYCLICREC_ID_MAX
    }

    public static enum WIFI_APP_PHOTO_SIZE {
        PHOTO_SIZE_12M, PHOTO_SIZE_10M, PHOTO_SIZE_8M, PHOTO_SIZE_5M, PHOTO_SIZE_3M, PHOTO_SIZE_2MHD, PHOTO_SIZE_VGA, PHOTO_SIZE_1M, PHOTO_SIZE_ID_MAX
    }

    public static class WIFI_APP_MOVIE_RECORD_SIZE_800 {
        public static final int MOVIE_SIZE_1080P = 0;
        public static final int MOVIE_SIZE_WVGA = 1;
        public static final int MOVIE_SIZE_VGA = 2;
    }

    /**
     * Codes are set explicitly and are not contiguous: 1 is followed by 4, so a value cannot be
     * found from its position in the list.
     */
    public static class WIFI_APP_MOVIE_RECORD_SIZE {
        public static final int MOVIE_SIZE_2160P_24FPS = 0;
        public static final int MOVIE_SIZE_1440P_30FPS = 1;
        public static final int MOVIE_SIZE_1080P_60FPS = 4;
        public static final int MOVIE_SIZE_1080P_30FPS = 5;
        public static final int MOVIE_SIZE_720P_120FPS = 6;
        public static final int MOVIE_SIZE_720P_60FPS = 7;
        public static final int MOVIE_SIZE_720P_30FPS = 8;
    }


    public static enum WIFI_APP_WB {
        AWB, WB_SUNNY, WB_CLOUDY, WB_TUNGSTEN_LAMP, WB_FLUORESCENT_LAMP
    }

    public static enum WIFI_APP_CAPTURE_DELAY_TIME {
        CAPTURE_DELAY_OFF, CAPTURE_DELAY_3MIN, CAPTURE_DELAY_5MIN, CAPTURE_DELAY_10MIN
    }

    public static enum WIFI_APP_SDCARD_STATE {
        CARD_REMOVED, CARD_INSERTED, CARD_LOCKED
    }

    public static enum WIFI_APP_FREQUENCY {
        FR_50HZ,
        FR_60HZ
    }

    public static enum WIFI_APP_GSENSOR {
        GSENSOR_OFF,
        GSENSOR_LOW,
        GSENSOR_MED,
        GSENSOR_HIGH,
        GSENSOR_ID_MAX
    }


    public static enum WIFI_APP_EXPOSURE {
        /**
         * Ordinals run 0 to 12 across the thirteen settings, with EV_00 in the middle at 6.
         */
        EV_P20, EV_P16, EV_P13, EV_P10, EV_P06, EV_P03, EV_00, EV_N03, EV_N06, EV_N10, EV_N13, EV_N16, EV_N20, EV_SETTING_MAX
    }


}
