/*
 * Maps message kinds to int wire values, turns a received int back into a kind and encodes a kind
 * as four bytes; getValue is package-private, so code outside this package gets the number only
 * through toBytes.
 */
package com.lanlevan.usbmanager.operate.entity;

public enum UsbMsgId {

    MSG_VIDEO_FRAME(0),
    MSG_AUDIO_FRAME (1),
    MSG_START_VIDEO(2),
    MSG_STOP_VIDEO (3),
    MSG_START_AUDIO (4),
    MSG_STOP_AUDIO (5),
    MSG_CAMERA_PARAM (6),
    MSG_UNKNOW(0xFF);

    private int value;
    UsbMsgId(int value) {
        this.value = value;
    }

    int getValue() {
        return value;
    }

    /**
     * The id with this wire value; MSG_UNKNOW for any value not listed.
     */
    public static UsbMsgId fromValue(int value) {
        for (UsbMsgId msgId : values()) {
            if (msgId.value == value) {
                return msgId;
            }
        }
        return MSG_UNKNOW;
    }

    /**
     * Writes the value least significant byte first: MSG_CAMERA_PARAM (6) gives {6,0,0,0} and
     * MSG_UNKNOW (0xFF) gives {0xFF,0,0,0}.
     */
    public byte[] toBytes() {
        byte[] bytes = new byte[4];
        bytes[3] = (byte) (getValue() >> 24 & 0xFF);
        bytes[2] = (byte) (getValue() >> 16 & 0xFF);
        bytes[1] = (byte) (getValue() >> 8 & 0xFF);
        bytes[0] = (byte) (getValue() & 0xFF);
        return bytes;
    }
}
