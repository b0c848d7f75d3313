package com.lanlevan.remuxandflow.render;

import com.lanlevan.remuxandflow.EncodedPacket;

/**
 * Encoded video and encoder state from the renderer.
 */
public interface RecorderListener {

    void onPacket(EncodedPacket packet);

    void onRecorderState(VideoRecorderState state);
}
