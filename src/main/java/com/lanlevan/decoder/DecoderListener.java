/*
 * Callbacks for a decoder user: index, stream parameters, decoded frames and decoder state.
 */
package com.lanlevan.decoder;

public interface DecoderListener {

    void onIndex(int index);

    void onSpsPpsInfo(SpsPpsInfo info);

    void onFrame(FrameBuffer frame);

    void onState(DecoderState state);
}
