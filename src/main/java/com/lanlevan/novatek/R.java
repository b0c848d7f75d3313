package com.lanlevan.novatek;

public final class R {

    public static final class array {
        public static final int camerasetting_ISO_array = 2131427332;
        public static final int camerasetting_autooff_array = 2131427333;
        public static final int camerasetting_balance_array = 2131427334;
        public static final int camerasetting_cyclicRecord = 2131427335;
        public static final int camerasetting_cycliccapture = 2131427336;
        public static final int camerasetting_cycliccapture_integer = 2131427337;
        public static final int camerasetting_defmode_array = 2131427338;
        public static final int camerasetting_delaycapture = 2131427339;
        public static final int camerasetting_delaycapture_integer = 2131427340;
        public static final int camerasetting_exposure_array = 2131427360;
        public static final int camerasetting_frequency = 2131427341;
        public static final int camerasetting_gsensor = 2131427342;
        public static final int camerasetting_photoquality_array = 2131427343;
        public static final int camerasetting_photosize_array = 2131427361;
        public static final int camerasetting_photosize_array_twinsN = 2131427364;
        public static final int camerasetting_split = 2131427365;
        public static final int camerasetting_videoRecordsize_array = 2131427362;
        public static final int camerasetting_videoRecordsize_array_twinsN = 2131427366;
        public static final int camerasetting_videoliveViewsize_array = 2131427367;
        public static final int camerasetting_videotimelapse = 2131427344;
        public static final int camerasetting_videotimelapse_integer = 2131427345;
    }

    public static final class string {
        public static final int CODE_CMD_UNKNOW;
        public static final int CODE_NETWORK_EXCEPTION;
        public static final int CODE_PARSE_EXCEPTION;
        public static final int WIFIAPP_RET_BATTERY_LOW;
        public static final int WIFIAPP_RET_CMD_NOTFOUND;
        public static final int WIFIAPP_RET_DELETE_FAILED = 2131362401;
        public static final int WIFIAPP_RET_DISCONNECT;
        public static final int WIFIAPP_RET_EXIF_ERR;
        public static final int WIFIAPP_RET_FAIL;
        public static final int WIFIAPP_RET_FILE_ERROR;
        public static final int WIFIAPP_RET_FILE_LOCKED;
        public static final int WIFIAPP_RET_FOLDER_FULL;
        public static final int WIFIAPP_RET_FW_INVALID_STG;
        public static final int WIFIAPP_RET_FW_OFFSET;
        public static final int WIFIAPP_RET_FW_READ2_ERR;
        public static final int WIFIAPP_RET_FW_READ_CHK_ERR;
        public static final int WIFIAPP_RET_FW_READ_ERR;
        public static final int WIFIAPP_RET_FW_WRITE_CHK_ERR;
        public static final int WIFIAPP_RET_FW_WRITE_ERR;
        public static final int WIFIAPP_RET_MIC_OFF;
        public static final int WIFIAPP_RET_MIC_ON;
        public static final int WIFIAPP_RET_MOVIE_FULL = 2131362417;
        public static final int WIFIAPP_RET_MOVIE_SLOW;
        public static final int WIFIAPP_RET_MOVIE_WR_ERROR = 2131362419;
        public static final int WIFIAPP_RET_NOBUF;
        public static final int WIFIAPP_RET_NOFILE;
        public static final int WIFIAPP_RET_OK;
        public static final int WIFIAPP_RET_PAR_ERR;
        public static final int WIFIAPP_RET_POWER_OFF;
        public static final int WIFIAPP_RET_RECORD_STARTED;
        public static final int WIFIAPP_RET_RECORD_STOPPED;
        public static final int WIFIAPP_RET_REMOVE_BY_USER;
        public static final int WIFIAPP_RET_STATE_ERR;
        public static final int WIFIAPP_RET_STORAGE_FULL;

        static {
            CODE_NETWORK_EXCEPTION = 2131362394;
            CODE_PARSE_EXCEPTION = 2131362395;
            CODE_CMD_UNKNOW = 2131362393;
            WIFIAPP_RET_OK = 2131362422;
            WIFIAPP_RET_FAIL = 2131362404;
            WIFIAPP_RET_PAR_ERR = 2131362423;
            WIFIAPP_RET_CMD_NOTFOUND = 2131362400;
            WIFIAPP_RET_STATE_ERR = 2131362428;
            WIFIAPP_RET_NOBUF = 2131362420;
            WIFIAPP_RET_NOFILE = 2131362421;
            WIFIAPP_RET_RECORD_STARTED = 2131362425;
            WIFIAPP_RET_RECORD_STOPPED = 2131362426;
            WIFIAPP_RET_POWER_OFF = 2131362424;
            WIFIAPP_RET_FW_READ_ERR = 2131362412;
            WIFIAPP_RET_FW_OFFSET = 2131362409;
            WIFIAPP_RET_FW_READ2_ERR = 2131362410;
            WIFIAPP_RET_FW_READ_CHK_ERR = 2131362411;
            WIFIAPP_RET_FW_INVALID_STG = 2131362408;
            WIFIAPP_RET_FW_WRITE_ERR = 2131362414;
            WIFIAPP_RET_FW_WRITE_CHK_ERR = 2131362413;
            WIFIAPP_RET_FILE_LOCKED = 2131362406;
            WIFIAPP_RET_MOVIE_SLOW = 2131362418;
            WIFIAPP_RET_FILE_ERROR = 2131362405;
            WIFIAPP_RET_BATTERY_LOW = 2131362399;
            WIFIAPP_RET_STORAGE_FULL = 2131362429;
            WIFIAPP_RET_MIC_ON = 2131362416;
            WIFIAPP_RET_MIC_OFF = 2131362415;
            WIFIAPP_RET_FOLDER_FULL = 2131362407;
            WIFIAPP_RET_EXIF_ERR = 2131362403;
            WIFIAPP_RET_DISCONNECT = 2131362402;
            WIFIAPP_RET_REMOVE_BY_USER = 2131362427;
        }
    }
}
