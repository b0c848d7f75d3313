package com.lanlevan.remuxandflow.render;

/**
 * Video encoder states reported through RecorderListener.
 */
public enum VideoRecorderState {
    VIDEO_ENCODE_ERROR
}
