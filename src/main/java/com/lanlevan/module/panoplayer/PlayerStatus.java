package com.lanlevan.module.panoplayer;

/**
 * Video state reported by the old player wrapper.
 */
public enum PlayerStatus {
    PLAYING,
    PAUSE,
    STOP,
    FINISH,
    BUFFER_EMPTY
}
