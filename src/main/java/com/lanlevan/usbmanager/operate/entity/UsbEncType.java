/*
 * Maps encoding kinds to int wire values and back, where most values run 0 to 9 and three kinds
 * sit apart at 101 and 0xFF.
 */
package com.lanlevan.usbmanager.operate.entity;

public enum  UsbEncType {
    TYPE_MJPEG_FRAME(0),
    TYPE_IDR_FRAME (1),
    TYPE_I_FRAME (2),
    TYPE_P_FRAME (3),
    TYPE_B_FRAME (4),
    TYPE_JPEG_FRAME (5),
    TYPE_THUMBNAIL_FRAME (6),
    TYPE_SCREENNAIL_FRAME (7),
    TYPE_AUDIO_FRAME (8),
    TYPE_UNDEFINED (9),
    TYPE_DECODE_MARK (101),
    TYPE_EOS(0xFF),
    TYPE_LAST(0xFF);

    int value;
    UsbEncType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * TYPE_EOS and TYPE_LAST share 0xFF, so fromValue(0xFF) returns TYPE_EOS because values()
     * keeps declaration order; a value with no match returns null.
     */
    public static UsbEncType fromValue (int value) {
        for (UsbEncType msgId : values()) {
            if (msgId.value == value) {
                return msgId;
            }
        }
        return null;
    }
}
