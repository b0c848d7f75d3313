package com.lanlevan.remuxandflow.audio;

import com.lanlevan.remuxandflow.EncodedPacket;

/**
 * 音频编码回调事件监听器
 *
 */
public interface AudioRecorderListener {
    /**
     * 事件: 音频编码状态
     * @param state
     */
    void onRecorderState(AudioRecorderState state);

    /**
     * 事件：音频编码数据包
     * @param packet
     */
    void onAudioPacket(EncodedPacket packet);
}
