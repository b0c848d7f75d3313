/*
 * An encoded packet that also carries width, height, frame rate and bit rate.
 */
package com.lanlevan.remuxandflow;

/**
 * 带宽、高、帧率、码率信息的编码数据包
 *
 */
public class ExtendedPacket extends EncodedPacket{

    public int width;
    public int height;
    public int frameRate;
    public int bitRate;
}
