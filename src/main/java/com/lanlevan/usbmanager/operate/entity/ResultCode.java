package com.lanlevan.usbmanager.operate.entity;

/**
 * Error codes are negative, running from -1000 down to -1002.
 */
public class ResultCode {

    public static final int ERROR_CODE_ONE = -1000;
    public static final int ERROR_CODE_TWO = -1001;
    public static final int ERROR_CODE_THREE = -1002;
}
