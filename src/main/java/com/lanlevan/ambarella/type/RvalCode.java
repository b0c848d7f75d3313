/*
 * Pairs each return value with a short English message. valueOf(int) finds the constant by number,
 * and getErrorCodeMsg turns any number into text. Camera codes are 0 and small negatives, while
 * the local connection errors start at -101, so one type such as the one ConnectCallback.onFailed
 * receives can carry both.
 */
package com.lanlevan.ambarella.type;

/**
 * Return values of the camera ("rval"), plus the local connection errors (from -101 down).
 */
public enum RvalCode {
    /**
     * ZERO is the only success value; CommandRequestListener treats any other rval as failure.
     */
    ZERO(0, "success"),
    UNKNOWN(-1, "unknown error"),
    SESSION_START_FAILURE(-3, "session start failed"),
    INVALID_TOKEN(-4, "invalid token"),
    REACH_MAX_CLNT(-5, "reach maximum client count"),
    JSON_PACKAGE_ERROR(-7, "json package error"),
    JSON_PACKAGE_TIMEOUT(-8, "json package timeout"),
    JSON_SYNTAX_ERROR(-9, "json syntax error"),
    INVALID_OPTION_VCALUE(-13, "invalid option value"),
    INVALID_OPERATION(-14, "invalid operation"),
    HDMI_INSERTED(-16, "HDMI is inserted"),
    NO_MORE_SPACE(-17, "no more free disk space"),
    CARD_PROTECTED(-18, "the SD card is protected"),
    NO_MORE_MEMORY(-19, "out of memory"),
    PIV_NOT_ALLOWED(-20, "PIV not allowed"),
    SYSTEM_BUSY(-21, "system is busy"),
    APP_NOT_READY(-22, "app not ready"),
    OPERATION_UNSUPPORTED(-23, "operation unsupported"),
    INVALID_TYPE(-24, "invalid type"),
    INVALID_PARAM(-25, "invalid param"),
    INVALID_PATH(-26, "invalid file path"),
    DIR_EXIST(-27, "the path already exists"),
    PERMISSION_DENIED(-28, "permission denied"),
    AUTHENTICATION_FAILED(-29, "authentication failed"),
    CARD_REMOVED(-30, "the SD card is removed"),
    SDCARD_LOW_SPEED(-31, "the SD card is too slow"),
    SDCRAD_ERROR(-32, "SD card error"),
    LOW_BATTERY(-33, "low battery"),
    PHOTO_REACH_LIMIT(-34, "photo count reached the limit"),
    IS_NOT_RECORDING(-35, "not recording"),
    IS_RECORDING(-36, "recording"),
    /**
     * Local codes start well below the camera's lowest code, -36, so the two ranges never collide.
     */
    ANOTHER_CAMERA_CONNECTED(-101, "another client holds the camera session"),
    SOCKET_CONNECT_FAILED(-102, "socket connect failed"),
    COMMAND_SEND_ERROR(-103, "command send error"),
    JSON_TO_DATA_ERROR(-104, "reply could not be parsed"),
    READ_TIMEOUT(-105, "no reply from the camera"),
    STORAGE_MODE(-106, "the camera is in storage mode");

    public final int rvalCode;
    private final String message;

    RvalCode(int rvalCode, String message) {
        this.rvalCode = rvalCode;
        this.message = message;
    }

    /**
     * The constant with this number, or null for an unknown one.
     */
    public static RvalCode valueOf(int rvalCode) {
        // Linear scan; numbers with no constant, such as -2 or -6, give null.
        for (RvalCode code : values()) {
            if (code.rvalCode == rvalCode) {
                return code;
            }
        }
        return null;
    }

    /**
     * Never returns null: -17 gives "no more free disk space", while an unknown -50 gives "error
     * -50".
     */
    public static String getErrorCodeMsg(int rvalCode) {
        RvalCode code = valueOf(rvalCode);
        return code != null ? code.message : "error " + rvalCode;
    }
}
