package com.lanlevan.module.panoplayer;

/**
 * Why the old player wrapper failed to play, given to {@link PanoPlayerListener#onPlayError}.
 */
public enum ResultCode {
    DATA_ERROR,
    NETWORK_ERROR,
    UNKNOWN_ERROR
}
