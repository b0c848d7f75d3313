package com.lanlevan.quanjingpai;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.view.Surface;

import com.lanlevan.remuxandflow.EncodedPacket;
import com.lanlevan.stubs.media.SurfaceFeed;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEGL14;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Map;

/**
 * Robolectric's EGL14 (ShadowEGL14's surfaces take nothing) posting what is drawn into a window:
 * GL is not here, so a thread draws the texture image it got last (ShadowSurfaceMediaCodec) as it
 * is, and a buffer swap hands that frame, at the presentation time set for it (ShadowEGLExt), to
 * the window surface's SurfaceFeed consumer, as an encoder's input surface receives it on a device.
 */
@Implements(EGL14.class)
public class ShadowWindowEGL14 extends ShadowEGL14 {
    static final ThreadLocal<EncodedPacket> TEXTURE_IMAGE = new ThreadLocal<>();
    static final ThreadLocal<Long> PRESENTATION_NS = ThreadLocal.withInitial(() -> 0L);
    private static final Map<EGLSurface, Object> WINDOWS = Collections.synchronizedMap(new IdentityHashMap<>());

    @Implementation
    protected static EGLSurface eglCreateWindowSurface(EGLDisplay display, EGLConfig config, Object window,
                                                       int[] attributes, int offset) {
        EGLSurface surface = ShadowEGL14.eglCreateWindowSurface(display, config, window, attributes, offset);
        WINDOWS.put(surface, window);
        return surface;
    }

    @Implementation
    protected static boolean eglDestroySurface(EGLDisplay display, EGLSurface surface) {
        WINDOWS.remove(surface);
        return true;
    }

    @Implementation
    protected static boolean eglSwapBuffers(EGLDisplay display, EGLSurface surface) {
        Object window = WINDOWS.get(surface);
        if (window instanceof Surface && TEXTURE_IMAGE.get() != null) {
            EncodedPacket frame = new EncodedPacket();
            frame.data = TEXTURE_IMAGE.get().data.duplicate();
            frame.size = TEXTURE_IMAGE.get().size;
            frame.timestamp = PRESENTATION_NS.get() / 1000;
            SurfaceFeed.draw((Surface) window, frame);
        }
        return true;
    }
}
