/*
 * Holds fixed int values shared by the USB protocol code; BUFFER_LIMIT works out to 64 * 1024 =
 * 65536.
 */
package com.lanlevan.usbmanager.operate.entity;

public class UsbConstants {
    public static final int PROTOCOL_VERSION = 1;
    public static final int VENDOR_ID = 0x4255;
    public static final int PRODUCT_ID = 0x4026;
    public static final int MODEL_ID = 0x70a;
    public static final int REVISION = 1;


    public static final int PACKET_SIZE_LIMIT = 130;
    public static final int CHANNEL_COUNT = 3;
    public static final int STREAM_TAG = 0x84;

    public static final int BUFFER_LIMIT = 64 * 1024;
}
