/*
 * Maps integer status and error codes to localized text taken from string resources, with the
 * numeric code as fallback text. Non-negative values are status events, -1 to -22 and -256 are
 * error results, and codes from -1000 down are helper failures. getErrorMessage depends on an
 * application context reached through TaskQueue.appContext; when it is absent the decimal code
 * itself comes back.
 */
package com.lanlevan.sp800;

import android.content.res.Resources;

@SuppressWarnings("all")
public class ErrorCodes {
    /* all errorcodes are defined here. */
    public static final int OK = 0;
    /**
     * Positive codes from 1 to 7 report state changes rather than failures, and each has its own
     * message.
     */
    public static final int RECORD_STARTED = 1;
    public static final int RECORD_STOPPED = 2;
    public static final int DISCONNECT = 3;
    public static final int MIC_ON = 4;
    public static final int MIC_OFF = 5;
    public static final int POWER_OFF = 6;
    public static final int REMOVE_BY_USER = 7;

    /**
     * Error results run down consecutively from -1 to -22, and each is matched by its own case in
     * getErrorMessage unless noted below.
     */
    public static final int NO_FILE = -1;
    public static final int EXIF_ERROR = -2;
    public static final int NO_BUFFER = -3;
    public static final int FILE_LOCKED = -4;
    public static final int FILE_ERROR = -5;
    /**
     * WRITE_ERROR, FILE_EXISTS and MOVIE_WRITE_ERROR have no case below, so they get the CMD_UNKNOW text.
     */
    public static final int WRITE_ERROR = -6;
    public static final int FILE_EXISTS = -7;
    public static final int MOVIE_WRITE_ERROR = -8;
    public static final int MOVIE_SLOW = -9;
    public static final int BATTERY_LOW = -10;
    public static final int STORAGE_FULL = -11;
    public static final int FOLDER_FULL = -12;
    public static final int FAIL = -13;
    public static final int FW_WRITE_CHK_ERROR = -14;
    public static final int FW_READ2_ERROR = -15;
    public static final int FW_WRITE_ERROR = -16;
    public static final int FW_READ_CHECK_ERROR = -17;
    public static final int FW_READ_ERROR = -18;
    public static final int FW_INVALID_STORAGE = -19;
    public static final int FW_OFFSET_ERROR = -20;
    public static final int PARAM_ERROR = -21;
    public static final int STATE_ERROR = -22;

    /**
     * As a 32-bit int, 0xffffffff is -1, so subtracting 0xff (255) gives -256.
     */
    public static final int CMD_NOT_FOUND = -256; // (0xffffffff - 0xff)

    /**
     * These sit far below the error range so they cannot clash with -1 to -22 or -256.
     */
    public static final int NETWORK_EXCEPTION = -1000;
    public static final int PARSE_EXCEPTION = -1001;
    public static final int CMD_UNKNOWN = -1003;

    /**
     * 根据错误码，获取错误描述
     */
    public static String getErrorMessage(int err_code) {
        // Every lookup is logged through SdkLog at error level, including OK.
        SdkLog.error("error code :" + err_code);
        // This decimal text is what the caller gets when no context is available, for example
        // "-13" for FAIL.
        String msg = String.valueOf(err_code);
        // Only the null check decides between numeric and resource text; no resource is read
        // without a context.
        if (TaskQueue.appContext.get() == null) {
            SdkLog.error("Context is  null");
        } else {
            // Resources come from the current context, so the returned text follows its active
            // locale.
            Resources resources = TaskQueue.appContext.get().getResources();
            // Each case replaces the fallback with a resource string, so with a context present
            // the numeric form is never returned.
            switch (err_code) {
                case OK:
                    msg = resources.getString(R.string.WIFIAPP_RET_OK);
                    break;
                case RECORD_STARTED:
                    msg = resources.getString(R.string.WIFIAPP_RET_RECORD_STARTED);
                    break;
                case RECORD_STOPPED:
                    msg = resources.getString(R.string.WIFIAPP_RET_RECORD_STOPPED);
                    break;
                case DISCONNECT:
                    msg = resources.getString(R.string.WIFIAPP_RET_DISCONNECT);
                    break;
                case MIC_ON:
                    msg = resources.getString(R.string.WIFIAPP_RET_MIC_ON);
                    break;
                case MIC_OFF:
                    msg = resources.getString(R.string.WIFIAPP_RET_MIC_OFF);
                    break;
                case POWER_OFF:
                    msg = resources.getString(R.string.WIFIAPP_RET_POWER_OFF);
                    break;
                case REMOVE_BY_USER:
                    msg = resources.getString(R.string.WIFIAPP_RET_REMOVE_BY_USER);
                    break;
                // Negative results start here and mostly keep the code's own order, except that
                // the unmatched -6 to -8 fall through to default.
                case NO_FILE:
                    msg = resources.getString(R.string.WIFIAPP_RET_NOFILE);
                    break;
                case EXIF_ERROR:
                    msg = resources.getString(R.string.WIFIAPP_RET_EXIF_ERR);
                    break;
                case NO_BUFFER:
                    msg = resources.getString(R.string.WIFIAPP_RET_NOBUF);
                    break;
                case FILE_LOCKED:
                    msg = resources.getString(R.string.WIFIAPP_RET_FILE_LOCKED);
                    break;
                case FILE_ERROR:
                    msg = resources.getString(R.string.WIFIAPP_RET_FILE_ERROR);
                    break;
                case MOVIE_SLOW:
                    msg = resources.getString(R.string.WIFIAPP_RET_MOVIE_SLOW);
                    break;
                case BATTERY_LOW:
                    msg = resources.getString(R.string.WIFIAPP_RET_BATTERY_LOW);
                    break;
                case STORAGE_FULL:
                    msg = resources.getString(R.string.WIFIAPP_RET_STORAGE_FULL);
                    break;
                case FOLDER_FULL:
                    msg = resources.getString(R.string.WIFIAPP_RET_FOLDER_FULL);
                    break;
                case FAIL:
                    msg = resources.getString(R.string.WIFIAPP_RET_FAIL);
                    break;
                case FW_WRITE_CHK_ERROR:
                    msg = resources.getString(R.string.WIFIAPP_RET_FW_WRITE_CHK_ERR);
                    break;
                case FW_READ2_ERROR:
                    msg = resources.getString(R.string.WIFIAPP_RET_FW_READ2_ERR);
                    break;
                case FW_WRITE_ERROR:
                    msg = resources.getString(R.string.WIFIAPP_RET_FW_WRITE_ERR);
                    break;
                case FW_READ_CHECK_ERROR:
                    msg = resources.getString(R.string.WIFIAPP_RET_FW_READ_CHK_ERR);
                    break;
                case FW_READ_ERROR:
                    msg = resources.getString(R.string.WIFIAPP_RET_FW_READ_ERR);
                    break;
                case FW_INVALID_STORAGE:
                    msg = resources.getString(R.string.WIFIAPP_RET_FW_INVALID_STG);
                    break;
                case FW_OFFSET_ERROR:
                    msg = resources.getString(R.string.WIFIAPP_RET_FW_OFFSET);
                    break;
                case PARAM_ERROR:
                    msg = resources.getString(R.string.WIFIAPP_RET_PAR_ERR);

                    break;
                case STATE_ERROR:
                    msg = resources.getString(R.string.WIFIAPP_RET_STATE_ERR);
                    break;
                // Matches -256 by its constant, not by the hexadecimal form in its declaration.
                case CMD_NOT_FOUND:
                    msg = resources.getString(R.string.WIFIAPP_RET_CMD_NOTFOUND);
                    break;
                //helper states start from -1000
                case NETWORK_EXCEPTION:
                    msg = resources.getString(R.string.CODE_NETWORK_EXCEPTION);
                    break;
                case PARSE_EXCEPTION:
                    msg = resources.getString(R.string.CODE_PARSE_EXCEPTION);
                    break;
                // CMD_UNKNOWN and the default case read the same resource, so a caller cannot tell
                // them apart from the text alone.
                case CMD_UNKNOWN:
                    msg = resources.getString(R.string.CODE_CMD_UNKNOW);
                    break;
                // Any value not listed above, including positive numbers beyond 7, gets this text.
                default:
                    msg = resources.getString(R.string.CODE_CMD_UNKNOW);
                    break;
            }
        }

        // Returns either the resource text or the decimal fallback; this method never returns null
        // itself.
        return msg;

    }
}
