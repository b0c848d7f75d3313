/*
 * Holds the fixed network address, stream and control URLs, a firmware file path and the integer
 * command codes used to talk to a device at that address; it has no methods, so other code just
 * reads these static fields. The codes fall into thousand-blocks (1xxx, 2xxx, 3xxx, 4xxx), and no
 * two fields share a value.
 */
package com.lanlevan.sp.m;

@SuppressWarnings("unused")
public class Constants {

    /**
     * Every URL below is built from this address, so changing it moves the stream and control
     * endpoints together.
     */
    public static final String HOSTNAME = "192.168.1.254";
    /**
     * Both parts are final literals, so this concatenation is a compile-time constant and is
     * copied into any class that reads it; those classes must be recompiled if it changes.
     */
    public static final String URL_RTSP = "rtsp://" + HOSTNAME + "/XXX.mov";
    /**
     * Not final, so code can reassign it at run time; unlike URL_RTSP, each read sees the current
     * value.
     */
    public static String URL_WIFI = "http://" + HOSTNAME + "/?custom=1";
    /**
     * The doubled backslash is a Java escape, so the stored string holds one backslash; also
     * mutable, like URL_WIFI.
     */
    public static String PATH_CAMERA_FW = "A:\\FW96658A.bin";
    /**
     * The codes are not listed in numeric order; check the whole list for a clash before adding a
     * new value.
     */
    public static final int WIFIAPP_CMD_RECORD = 2001;
    public static final int WIFIAPP_CMD_CAPTURE = 1001;
    public static final int WIFIAPP_CMD_CAPTURESIZE = 1002;
    public static final int WIFIAPP_CMD_FREE_PIC_NUM = 1003;
    public static final int WIFIAPP_CMD_BURST_CAPTURE = 1004;
    public static final int WIFIAPP_CMD_MODECHANGE = 3001;
    public static final int WIFIAPP_CMD_QUERY = 3002;
    public static final int WIFIAPP_CMD_SET_SSID = 3003;
    public static final int WIFIAPP_CMD_SET_PASSPHRASE = 3004;
    public static final int WIFIAPP_CMD_SET_DATE = 3005;
    public static final int WIFIAPP_CMD_SET_TIME = 3006;
    public static final int WIFIAPP_CMD_POWEROFF = 3007;
    public static final int WIFIAPP_CMD_LANGUAGE = 3008;
    public static final int WIFIAPP_CMD_TVFORMAT = 3009;
    public static final int WIFIAPP_CMD_FORMAT = 3010;
    public static final int WIFIAPP_CMD_SYSRESET = 3011;
    public static final int WIFIAPP_CMD_FW_VERSION = 3012;
    public static final int WIFIAPP_CMD_FWUPDATE = 3013;
    public static final int WIFIAPP_CMD_QUERY_CUR_STATUS = 3014;
    public static final int WIFIAPP_CMD_FILELIST = 3015;
    public static final int WIFIAPP_CMD_HEARTBEAT = 3016;
    public static final int WIFIAPP_CMD_DISK_FREE_SPACE = 3017;
    public static final int WIFIAPP_CMD_RECONNECT_WIFI = 3018;
    public static final int WIFIAPP_CMD_GET_BATTERY = 3019;
    public static final int WIFIAPP_CMD_NOTIFY_STATUS = 3020;
    public static final int WIFIAPP_CMD_SAVE_MENUINFO = 3021;
    public static final int WIFIAPP_CMD_SDCARD_STATE = 3024;
    public static final int WIFIAPP_CMD_UPDATEFWPATH = 3026;
    public static final int WIFIAPP_CMD_MOVIE_REC_SIZE = 2002;
    public static final int WIFIAPP_CMD_MOTION_DET = 2006;
    public static final int WIFIAPP_CMD_MOVIE_AUDIO = 2007;
    public static final int WIFIAPP_CMD_CYCLIC_REC = 2003;
    public static final int WIFIAPP_CMD_MOVIE_HDR = 2004;
    public static final int WIFIAPP_CMD_MOVIE_EV = 2005;
    public static final int WIFIAPP_CMD_DATEIMPRINT = 2008;
    public static final int WIFIAPP_CMD_MAX_RECORD_TIME = 2009;
    public static final int WIFIAPP_CMD_MOVIE_LIVEVIEW_SIZE = 2010;
    public static final int WIFIAPP_CMD_MOVIE_REC_BITRATE = 2013;
    public static final int WIFIAPP_CMD_MOVIE_LIVEVIEW_BITRATE = 2014;
    public static final int WIFIAPP_CMD_MOVIE_LIVEVIEW_START = 2015;
    public static final int WIFIAPP_CMD_MOVIE_RECORDING_TIME = 2016;
    public static final int WIFIAPP_CMD_MOVIE_WB = 2019;
    public static final int WIFIAPP_CMD_MOVIE_ISO = 2020;
    public static final int WIFIAPP_CMD_MOVIE_PQ = 2021;
    public static final int WIFIAPP_CMD_MOVIE_GSENSOR_SENS = 2011;
    public static final int WIFIAPP_CMD_SET_AUTO_RECORDING = 2012;
    public static final int WIFIAPP_CMD_SCREEN = 4002;
    public static final int WIFIAPP_CMD_THUMB = 4001;
    public static final int WIFIAPP_CMD_GET_SN_NUMBER = 3032;
    public static final int WIFIAPP_CMD_GET_WIFIINFO = 3029;
    /**
     * Distinct from WIFIAPP_CMD_MODECHANGE (3001) despite the similar name, so the two cannot be
     * swapped.
     */
    public static final int WIFIAPP_CMD_MODE_CHANGE = 3033;
    public static final int WIFIAPP_CMD_SET_DEF_MODE = 3030;
    public static final int WIFIAPP_CMD_SET_WARNING = 3031;
    public static final int WIFIAPP_CMD_DELETE_ONE = 4003;
    public static final int WIFIAPP_CMD_DELETE_ALL = 4004;

}
