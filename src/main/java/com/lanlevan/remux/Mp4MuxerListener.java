package com.lanlevan.remux;

/**
 * Told when {@link Mp4Muxer} has written the whole file (OK) or failed.
 */
public interface Mp4MuxerListener {

    void onMp4MuxerStateChanged(MediaCodecState state);
}
