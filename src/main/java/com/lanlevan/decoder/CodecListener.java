/*
 * Callbacks from H264Decoder: decoded frame indexes, codec end states and stream SPS/PPS.
 */
package com.lanlevan.decoder;

public interface CodecListener {

    void onDecoded(int index, int frameIndex);

    void onCodecState(int index, MediaCodecH264State state);

    void onSpsPpsInfo(SpsPpsInfo info);
}
