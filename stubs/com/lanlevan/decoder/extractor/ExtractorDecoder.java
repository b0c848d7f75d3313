/*
 * Stand-in for the native file decoder behind VideoDecoder (libAndroidDecoder, not available
 * here): it decodes nothing; prepare reports PREPARED for a readable file and ERROR otherwise.
 */
package com.lanlevan.decoder.extractor;

import android.view.Surface;

import com.lanlevan.decoder.DecoderState;
import com.lanlevan.decoder.VideoDecoder;

import java.io.File;

public class ExtractorDecoder extends VideoDecoder {

    @Override
    public void prepare(String path, Surface[] surfaces) {
        boolean readable = path != null && new File(path).canRead();
        if (listener != null) listener.onState(readable ? DecoderState.PREPARED : DecoderState.ERROR);
    }

    @Override
    public void start() {
    }

    @Override
    public void pause() {
    }

    @Override
    public void release() {
    }
}
