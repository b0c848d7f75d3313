/*
 * End states of a stream source; H264Decoder stops its output loop on either one.
 */
package com.lanlevan.decoder;

// MediaExtractor 状态
public enum  MediaExtractorState {
    ERROR,
    END_OF_STREAM,
}
