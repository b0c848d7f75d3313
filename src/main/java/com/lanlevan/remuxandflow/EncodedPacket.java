/*
 * Holds one encoded audio or video packet. The buffers, offset, size and timestamp are public
 * fields. The packet type and the encoding type are stored as enum ordinals through setters that
 * take the enum.
 */
package com.lanlevan.remuxandflow;

import java.nio.ByteBuffer;

/**
 * 编码数据包,不包含宽、高、帧率、码率信息
 *
 */
public class EncodedPacket {
    public ByteBuffer header;       // 数据包前部字节数据
    public ByteBuffer data;         // 数据包字节数据
    public int offset;              // 字节数据起始偏移位置
    public int size;                // 字节数据长度
    public long timestamp;         // 编码数据包的时间戳
    private int packetType;         // 编码数据包类型:VIDEO/AUDIO
    private int encType;            // 编码类型:IDR_FRAME/PARTIAL_FRAME

    public EncodedPacket() {
    }

    /**
     * 设置视频还是音频数据包
     * @param type
     */
    public void setPacketType(PacketType type) {
        this.packetType = type.ordinal();
    }

    /**
     * 设置编码类型
     * @param encType
     */
    public void setEncType(EncType encType) {
        this.encType = encType.ordinal();
    }

    /**
     * 获取编码类型
     * @return
     */
    public EncType getEncType() {
        // The stored ordinal is mapped back to the enum. Any value other than 0 or 1 falls through
        // to IDR_FRAME. A packet whose setEncType was never called has encType 0, so it also
        // reports IDR_FRAME.
        EncType t = EncType.IDR_FRAME;
        switch (encType) {
            case 0:
                t = EncType.IDR_FRAME;
                break;
            case 1:
                t = EncType.PARTIAL_FRAME;
                break;
        }
        return t;
    }
}
