package com.lanlevan.remuxandflow;

/**
 * 全景流状态码
 */
public enum  RemuxAndFlowState {
    /**
     * Delivered through RemuxAndFlowListener.onStateChanged, posted on the main looper.
     */
    SERVER_CONNECTED,           // 推流服务器连接成功
    SERVER_CONNECT_FAILURE,     // 推流服务器连接失败
    SERVER_DISCONNECTED,        // 推流服务器连接断开
    AUDIO_ENCODE_ERROR,         // 音频采集编码异常
    VIDEO_ENCODE_ERROR,         // 视频采集编码异常
    VIDEO_DECODE_ERROR          // 视频帧数据解码异常
}
