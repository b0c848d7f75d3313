/*
 * Pairs a header-parse outcome with a byte length; StreamReceiver reads the length as where the
 * first frame ends when the outcome is PACKET_OVER.
 */
package com.lanlevan.usbmanager.operate.entity;

public class PacketResult {

    private UsbPacketError error;
    private int length;

    public PacketResult(UsbPacketError error,int length) {
        this.error = error;
        this.length = length;
    }

    public UsbPacketError getError() {
        return error;
    }

    public void setError(UsbPacketError error) {
        this.error = error;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }
}
