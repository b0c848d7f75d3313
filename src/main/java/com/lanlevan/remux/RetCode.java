package com.lanlevan.remux;

/**
 * Result of a stitch, reported through {@link IVideoStitchListener#onVideoStitchStateChanged}.
 */
public enum RetCode {
    OK,
    STITCH_PARAM_ERROR,
    UNSUPPORT,
    OPENGL_ERROR,
    OTHER_ERROR,
    ABORT
}
