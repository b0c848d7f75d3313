/*
 * Outcomes of a header parse that StreamReceiver branches on for each read.
 */
package com.lanlevan.usbmanager.operate.entity;

public enum UsbPacketError {

    PACKET_HEAD_NOT_RIGHT,
    PACKET_NOT_COMPELET,
    PACKET_OK,
    PACKET_OVER
}
