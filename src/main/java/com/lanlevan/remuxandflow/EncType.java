package com.lanlevan.remuxandflow;

/**
 * 编码类型枚举
 *
 */
public enum EncType {
    /**
     * Stored in EncodedPacket by ordinal, so reordering these constants changes meaning of stored
     * values.
     */
    IDR_FRAME,      // 关键帧
    PARTIAL_FRAME   // 非关键帧
}
