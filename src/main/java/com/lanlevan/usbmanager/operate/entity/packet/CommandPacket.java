/*
 * Extends BasePacket with a payload, a separately stored payload length, extra bytes and text.
 * Nothing ties payloadLength to payload.length, so callers must set both consistently; the
 * no-argument constructor runs BasePacket's default one, leaving msgId null and length 0.
 */
package com.lanlevan.usbmanager.operate.entity.packet;

import com.lanlevan.usbmanager.operate.entity.UsbMsgId;

public class CommandPacket extends BasePacket {

    byte[] payload;

    int payloadLength;
    byte[] extra;
    String text;

    public CommandPacket(UsbMsgId id){
        super(id);
    }

    public CommandPacket(){

    }

    public byte[] getPayload() {
        return payload;
    }

    public void setPayload(byte[] payload) {
        this.payload = payload;
    }

    public int getPayloadLength() {
        return payloadLength;
    }

    public void setPayloadLength(int payloadLength) {
        this.payloadLength = payloadLength;
    }

    public byte[] getExtra() {
        return extra;
    }

    public void setExtra(byte[] extra) {
        this.extra = extra;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
