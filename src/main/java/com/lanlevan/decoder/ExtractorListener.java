/*
 * Receives a stream source's frame index updates, end or error state, SPS/PPS parameters and
 * encoded frames.
 */
package com.lanlevan.decoder;

/**
 * 码流回调
 */
public interface ExtractorListener {

    void onStatus(int frameIndex);
    void onExtractorState(MediaExtractorState state);
    void onSpsPpsInfo(SpsPpsInfo spsPpsInfo);
    void onFrame(FrameData frameData);
}
