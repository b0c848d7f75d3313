/*
 * Marks a packet as video or audio; packets store its ordinal.
 */
package com.lanlevan.remuxandflow;

/**
 * 编码数据包类型:VIDEO/AUDIO
 *
 */
public enum  PacketType {
    VIDEO,
    AUDIO
}
