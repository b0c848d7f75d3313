/*
 * Carries one decoded media frame as StreamReceiver hands it to FrameCallback: category,
 * timestamp, picture width and height, frame rate, bitrate, encoding kind and the frame bytes. The
 * constructor sets nothing, so every field keeps its Java default (zero or null) until a setter
 * runs.
 */
package com.lanlevan.usbmanager.operate.entity.packet;

import com.lanlevan.usbmanager.operate.entity.UsbEncType;
import com.lanlevan.usbmanager.operate.entity.UsbFrameType;

public class FramePacket extends BasePacket {

    UsbFrameType frameType;
    long timestamp;
    int width;
    int height;
    int frameRate;
    int bitrate;

    UsbEncType encType;

    /**
     * size is stored apart from data and nothing here keeps it equal to data.length, so readers
     * should not assume the two match.
     */
    int size;
    byte[] data;

    public FramePacket() {
    }

    public UsbFrameType getFrameType() {
        return frameType;
    }

    public void setFrameType(UsbFrameType frameType) {
        this.frameType = frameType;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getFrameRate() {
        return frameRate;
    }

    public void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }

    public int getBitrate() {
        return bitrate;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public UsbEncType getEncType() {
        return encType;
    }

    public void setEncType(UsbEncType encType) {
        this.encType = encType;
    }

    /**
     * Returns the stored array itself; StreamReceiver passes it to dumpFrame before the callback
     * sees it.
     */
    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }
}
