/*
 * Mutable slot shared by a sender and a receiver: it holds the expected message id and the matched
 * response, and both sides read and write it under the holder's own lock.
 */
package com.lanlevan.usbmanager.operate.command;

import com.lanlevan.usbmanager.operate.entity.UsbMsgId;
import com.lanlevan.usbmanager.operate.entity.packet.CommandPacket;

public class CommandHolder {

    CommandPacket response;

    UsbMsgId msgId;

    public CommandPacket getResponse() {
        return response;
    }

    public void setResponse(CommandPacket response) {
        this.response = response;
    }

    public UsbMsgId getMsgId() {
        return msgId;
    }

    public void setMsgId(UsbMsgId msgId) {
        this.msgId = msgId;
    }
}
