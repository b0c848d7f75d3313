package com.lanlevan.quanjingpai;

import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * EGLExt's presentation time, which Robolectric leaves out: the time of the frame this thread's
 * next buffer swap posts (ShadowWindowEGL14).
 */
@Implements(EGLExt.class)
public class ShadowEGLExt {

    @Implementation
    protected static boolean eglPresentationTimeANDROID(EGLDisplay display, EGLSurface surface, long time) {
        ShadowWindowEGL14.PRESENTATION_NS.set(time);
        return true;
    }
}
