/*
 * Common base for packets, holding a message id, a length and raw bytes. The no-argument
 * constructor leaves msgId null, so a caller must set it before reading it; the fields are
 * package-private, so same-package subclasses read them directly.
 */
package com.lanlevan.usbmanager.operate.entity.packet;

import com.lanlevan.usbmanager.operate.entity.UsbMsgId;

public class BasePacket {


    byte[] rawData;
    UsbMsgId msgId;
    int length;

    public BasePacket() {
        msgId = null;
        length = 0;
    }

    public BasePacket(UsbMsgId id) {
        msgId = id;
        length = 0;
    }

    public BasePacket(UsbMsgId id,int length) {
        msgId = id;
        this.length = length;
    }

    public void setRawData(byte[] rawData) {
        this.rawData = rawData;
    }


    public UsbMsgId getMsgId() {
        return msgId;
    }

    public void setMsgId(UsbMsgId msgId) {
        this.msgId = msgId;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }
}
