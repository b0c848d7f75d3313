package com.lanlevan.remuxandflow.audio;

/**
 * 音频采集配置
 *
 */
public class AudioConfig {
    /**
     * 声道数:默认双声道
     */
    public int channelCount = 2;

    /**
     * 码率:默认128000
     */
    public int bitRate = 128000;

    /**
     * 采样率:默认44100
     */
    public int sampleRate = 44100;
}
