/*
 * Stand-in plumbing between the native decoder stand-in and the GL renderer stand-in (neither
 * library exists here): a frame the decoder draws into a Surface reaches the consumer that made
 * that Surface, as a decoded picture reaches its SurfaceTexture on a device.
 */
package com.lanlevan.stubs.media;

import android.view.Surface;

import com.lanlevan.remuxandflow.EncodedPacket;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class SurfaceFeed {

    /** Receives what is drawn into its surface. */
    public interface Consumer {
        void onFrame(EncodedPacket frame);
    }

    private static final Map<Surface, Consumer> CONSUMERS = new ConcurrentHashMap<>();

    private SurfaceFeed() {
    }

    public static void attach(Surface surface, Consumer consumer) {
        CONSUMERS.put(surface, consumer);
    }

    public static void detach(Surface surface) {
        if (surface != null) CONSUMERS.remove(surface);
    }

    /** Returns false when nothing consumes this surface (the frame is lost, as on a device). */
    public static boolean draw(Surface surface, EncodedPacket frame) {
        Consumer consumer = surface == null ? null : CONSUMERS.get(surface);
        if (consumer != null) consumer.onFrame(frame);
        return consumer != null;
    }
}
