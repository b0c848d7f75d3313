/*
 * Kinds of frame; H264Decoder flags only KEYFRAME as a codec key frame.
 */
package com.lanlevan.decoder;

public enum  FrameType {
    KEYFRAME,
    INTERFRAME,
    DISPOSABLEINTERFRAME,
    GENERATEDKEYFRAME,
    VIDEOINFOFRAME,
}
