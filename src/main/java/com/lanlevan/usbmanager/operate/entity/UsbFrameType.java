/*
 * Lists the frame categories a FramePacket can record in its frameType field.
 */
package com.lanlevan.usbmanager.operate.entity;

public enum UsbFrameType {
    VIDEO_TYPE,
    AUDIO_TYPE,
    TEXT_TYPE,
    TYPE_END
}
