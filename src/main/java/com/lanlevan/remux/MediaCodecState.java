package com.lanlevan.remux;

/**
 * State of the decoder or encoder of a video stitch.
 */
public enum MediaCodecState {
    OK,
    END_OF_STREAM,
    ABORT,
    ERROR
}
