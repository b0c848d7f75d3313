/*
 * Stand-in for the GL frame renderer and its H.264 encoder (OpenGL and the hardware encoder are
 * not available here). It keeps what the decoder draws into the surface it made; each drawFrame
 * "renders and encodes" the frames kept since the last one and hands each on to the recorder
 * listener as an encoded packet. No picture can be re-encoded here, so the packet is the camera's
 * own access unit. The texture it offers the player has the size of the encoder output.
 */
package com.lanlevan.remuxandflow.render;

import android.graphics.SurfaceTexture;
import android.view.Surface;

import com.lanlevan.remuxandflow.EncodedPacket;
import com.lanlevan.stubs.media.SurfaceFeed;
import com.player.renderer.CaptureGlSurfaceView;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

public class FrameRenderer {

    /** GL texture names handed out. */
    private static final AtomicInteger TEXTURES = new AtomicInteger();

    private final Queue<EncodedPacket> drawn = new ConcurrentLinkedQueue<>();
    private RecorderListener listener;
    private CaptureGlSurfaceView view;
    private Surface surface;
    private TextureInfo textureInfo;

    public void setRecorderListener(RecorderListener listener) {
        this.listener = listener;
    }

    /** The view whose GL thread draws the frames. */
    public void setView(CaptureGlSurfaceView view) {
        this.view = view;
    }

    /** The surface a decoder draws the source frames into. */
    public Surface createSurface() {
        surface = new Surface(new SurfaceTexture(TEXTURES.incrementAndGet()));
        SurfaceFeed.attach(surface, new SurfaceFeed.Consumer() {
            @Override
            public void onFrame(EncodedPacket frame) {
                drawn.add(frame);
            }
        });
        return surface;
    }

    /** Sets up the output texture and the encoder; false when the sizes are missing. */
    public boolean prepare(RecordParams params) {
        if (surface == null || params.config == null || params.config.width <= 0
                || params.config.height <= 0 || params.textureWidth <= 0 || params.textureHeight <= 0) {
            return false;
        }
        TextureInfo info = new TextureInfo();
        info.textureId = TEXTURES.incrementAndGet();
        info.width = params.config.width;
        info.height = params.config.height;
        textureInfo = info;
        return true;
    }

    public TextureInfo getTextureInfo() {
        return textureInfo;
    }

    public void drawFrame() {
        EncodedPacket frame;
        while ((frame = drawn.poll()) != null) {
            RecorderListener l = listener;
            if (l != null) l.onPacket(frame);
        }
    }

    public void stop() {
        SurfaceFeed.detach(surface);
        drawn.clear();
        listener = null;
    }
}
