/*
 * Codec states; H264Decoder reports ERROR or END_OF_STREAM when it releases the codec.
 */
package com.lanlevan.decoder;

public enum  MediaCodecH264State {
    ERROR,
    END_OF_STREAM,
    RELEASE_FOR_RENDER,
    START,
}
