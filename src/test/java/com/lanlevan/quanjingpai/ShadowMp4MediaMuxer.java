/*
 * Gives each native muxer handle its own Mp4Writer, created with the handle's first track, and
 * feeds every sample to that writer. At stop, the writer's complete MP4 is serialized into memory.
 * It is then passed to ShadowMediaMuxer as a single sample, so the bytes that class appends to its
 * output file are exactly that MP4.
 */
package com.lanlevan.quanjingpai;

import android.media.MediaMuxer;

import com.lanlevan.stubs.media.Mp4Writer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMuxer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Robolectric's MediaMuxer (ShadowMediaMuxer writes the samples' bytes one after another) writing
 * an MP4 as the device's muxer does: the tracks and samples go to the muxer stand-in, Mp4Writer
 * (stubs/), whose file ShadowMediaMuxer writes out at stop.
 */
@Implements(MediaMuxer.class)
public class ShadowMp4MediaMuxer extends ShadowMediaMuxer {
    /**
     * Keyed by the native handle; concurrent because muxers may be driven from several threads.
     */
    private static final Map<Long, Mp4Writer> FILES = new ConcurrentHashMap<>();

    @Implementation
    protected static int nativeAddTrack(long muxer, String[] keys, Object[] values) {
        Map<String, Object> format = new HashMap<>();
        // keys and values are parallel arrays, paired by index into the track's format map.
        for (int i = 0; i < keys.length; i++) {
            format.put(keys[i], values[i]);
        }
        // The first track of a handle creates its writer, and the returned index is Mp4Writer's
        // track number.
        return FILES.computeIfAbsent(muxer, m -> new Mp4Writer()).addTrack(format);
    }

    @Implementation
    protected static void nativeWriteSampleData(long muxer, int track, ByteBuffer data, int offset, int size,
                                                long timeUs, int flags) {
        // Requires an earlier nativeAddTrack on this handle, since only that creates the writer.
        // The flags are not passed on.
        FILES.get(muxer).writeSample(track, data, offset, size, timeUs);
    }

    @Implementation
    protected static void nativeStop(long muxer) {
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        try {
            // remove drops the handle's writer, so a later muxer given the same handle value
            // starts empty.
            FILES.remove(muxer).writeTo(Channels.newChannel(file));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        // One sample on track 0 at time 0 holds the whole file, so ShadowMediaMuxer writes it byte
        // for byte.
        ShadowMediaMuxer.nativeWriteSampleData(muxer, 0, ByteBuffer.wrap(file.toByteArray()), 0, file.size(), 0, 0);
        ShadowMediaMuxer.nativeStop(muxer);
    }
}
