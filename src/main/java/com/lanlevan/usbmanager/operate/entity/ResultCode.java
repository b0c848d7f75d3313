/*
 * Groups three negative int result codes, each set below zero.
 */
package com.lanlevan.usbmanager.operate.entity;

public class ResultCode {

    public static final int ERROR_NO_RESPONSE = -1000;
    public static final int ERROR_SEND_FAILED = -1001;
    public static final int ERROR_CODE_THREE = -1002;
}
