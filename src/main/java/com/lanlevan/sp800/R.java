package com.lanlevan.sp800;

public final class R {

    public static final class string {
        /**
         * CMD_UNKNOW : -1003
         */
        public static final int CODE_CMD_UNKNOW = 2131362393;

        /**
         * NETWORK_EXCEPTION : -1000
         */
        public static final int CODE_NETWORK_EXCEPTION = 2131362394;

        /**
         * PARSE_EXCEPTION : -1001
         */
        public static final int CODE_PARSE_EXCEPTION = 2131362395;

        /**
         * BATTERY_LOW : -10
         */
        public static final int WIFIAPP_RET_BATTERY_LOW = 2131362399;

        /**
         * CMD_NOTFOUND : -256
         */
        public static final int WIFIAPP_RET_CMD_NOTFOUND = 2131362400;

        /**
         * DISCONNECT = 3
         */
        public static final int WIFIAPP_RET_DISCONNECT = 2131362402;

        /**
         * EXIF_ERROR : -2
         */
        public static final int WIFIAPP_RET_EXIF_ERR = 2131362403;

        /**
         * IRET_FAIL : -13
         */
        public static final int WIFIAPP_RET_FAIL = 2131362404;

        /**
         * FILE_ERROR : -5
         */
        public static final int WIFIAPP_RET_FILE_ERROR = 2131362405;

        /**
         * FILE_LOCKED : -4
         */
        public static final int WIFIAPP_RET_FILE_LOCKED = 2131362406;

        /**
         * FOLDER_FULL : -12
         */
        public static final int WIFIAPP_RET_FOLDER_FULL = 2131362407;

        /**
         * FW_INVALID_STORAGE : -19
         */
        public static final int WIFIAPP_RET_FW_INVALID_STG = 2131362408;

        /**
         * FW_OFFSET_ERROR : -20
         */
        public static final int WIFIAPP_RET_FW_OFFSET = 2131362409;

        /**
         * FW_READ2_ERROR : -15
         */
        public static final int WIFIAPP_RET_FW_READ2_ERR = 2131362410;

        /**
         * FW_READ_CHECK_ERROR : -17
         */
        public static final int WIFIAPP_RET_FW_READ_CHK_ERR = 2131362411;

        /**
         * FW_READ_ERROR : -18
         */
        public static final int WIFIAPP_RET_FW_READ_ERR = 2131362412;

        /**
         * IRET_FW_WRITE_CHK_ERR : -14
         */
        public static final int WIFIAPP_RET_FW_WRITE_CHK_ERR = 2131362413;

        /**
         * FW_WRITE_ERROR : -16
         */
        public static final int WIFIAPP_RET_FW_WRITE_ERR = 2131362414;

        /**
         * MIC_OFF = 5
         */
        public static final int WIFIAPP_RET_MIC_OFF = 2131362415;

        /**
         * MIC_ON = 4
         */
        public static final int WIFIAPP_RET_MIC_ON = 2131362416;

        /**
         * MOVIE_SLOW : -9
         */
        public static final int WIFIAPP_RET_MOVIE_SLOW = 2131362418;

        /**
         * NO_BUFFER : -3
         */
        public static final int WIFIAPP_RET_NOBUF = 2131362420;

        /**
         * NO_FILE : -1
         */
        public static final int WIFIAPP_RET_NOFILE = 2131362421;

        /**
         * IRET_OK : 0
         */
        public static final int WIFIAPP_RET_OK = 2131362422;

        /**
         * PARAM_ERROR : -21
         */
        public static final int WIFIAPP_RET_PAR_ERR = 2131362423;

        /**
         * POWER_OFF = 6
         */
        public static final int WIFIAPP_RET_POWER_OFF = 2131362424;

        /**
         * RECORD_STARTED = 1
         */
        public static final int WIFIAPP_RET_RECORD_STARTED = 2131362425;

        /**
         * RECORD_STOPPED = 2
         */
        public static final int WIFIAPP_RET_RECORD_STOPPED = 2131362426;

        /**
         * REMOVE_BY_USER = 7;
         */
        public static final int WIFIAPP_RET_REMOVE_BY_USER = 2131362427;

        /**
         * STATE_ERROR : -22
         */
        public static final int WIFIAPP_RET_STATE_ERR = 2131362428;

        /**
         * STORAGE_FULL : -11
         */
        public static final int WIFIAPP_RET_STORAGE_FULL = 2131362429;

        public static final int WIFIAPP_RET_DELETE_FAILED = 2131362401;

        public static final int WIFIAPP_RET_MOVIE_FULL = 2131362417;

        public static final int WIFIAPP_RET_MOVIE_WR_ERROR = 2131362419;
    }

    public static final class array {

        public static final int setting_800_ISO_array = 2131427346;

        public static final int setting_800_autooff_array = 2131427347;

        public static final int setting_800_balance_array = 2131427348;

        public static final int setting_800_cyclicRecord = 2131427349;

        public static final int setting_800_defmode_array = 2131427350;

        public static final int setting_800_delaycapture = 2131427351;

        public static final int setting_800_exposure_array = 2131427352;

        public static final int setting_800_frequency = 2131427353;

        public static final int setting_800_gsensor = 2131427354;

        public static final int setting_800_photoquality_array = 2131427355;

        public static final int setting_800_photosize_array = 2131427356;

        public static final int setting_800_videoliveViewsize_array = 2131427357;

        public static final int setting_800_videoRecordsize_array = 2131427370;

        public static final int setting_800_videotimelapse = 2131427358;
    }
}
