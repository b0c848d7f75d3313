/*
 * Audio capture state; AacEncoder reports ERROR when its thread fails.
 */
package com.lanlevan.remuxandflow.audio;

/**
 * 音频采集编码状态码
 *
 */
public enum AudioRecorderState {
    ERROR,
}
