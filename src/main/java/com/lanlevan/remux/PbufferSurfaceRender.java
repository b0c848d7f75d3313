/*
 * Renders stitched panorama frames into an offscreen EGL10 pbuffer the size of the panorama and
 * hands each frame's pixels to native code. initGlesContext creates the display, an RGBA8888 ES2
 * pbuffer config, a context and a surface, then makes them current on the calling thread.
 * renderSetup allocates the readback buffer and runs native setup with the encoding settings. Each
 * renderProcess lets the base class draw, reads the whole pbuffer back and passes it on with the
 * surface texture timestamp. renderDestroy sends one closing call, releases the native side, then
 * hands over to the base class.
 */
package com.lanlevan.remux;

import android.opengl.EGL14;
import android.opengl.GLES20;
import android.util.Log;

import java.nio.ByteBuffer;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

public class PbufferSurfaceRender extends OffScreenRender {

    private EGLContext mEGLContext;
    private EGL10 mEGL;
    private EGLDisplay mEGLDisplay;
    private EGLSurface mEGLSurface;
    /**
     * Handle passed unchanged to the per-frame and release native calls.
     */
    private int pBufferNativeRef;
    /**
     * One buffer is reused for every frame, so native code receives the same buffer object on each
     * call with new contents.
     */
    private ByteBuffer byteBufferYuva;
    private int framebuffer;
    private int frameTexture;
    private long frameIndex;

    @Override
    protected boolean initGlesContext() {

        boolean isSuccess = true;

        //设置旋转归位
        stitchParam.isReWind = true;

        mEGL = (EGL10) EGLContext.getEGL();
        mEGLDisplay = mEGL.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);

        // Passing null skips reading back the EGL version; a failure here returns false before any
        // context or surface exists.
        if (!mEGL.eglInitialize(mEGLDisplay, null)) {
            isSuccess = false;
            Log.e(TAG, "unable to initialize EGL10");
            return isSuccess;
        }

        // The pbuffer bit lets eglCreatePbufferSurface accept this config, and the ES2 bit matches
        // the client version 2 requested for the context below.
        int[] mEglConfigSpec = new int[]{
                EGL14.EGL_RED_SIZE, 8,
                EGL14.EGL_GREEN_SIZE, 8,
                EGL14.EGL_BLUE_SIZE, 8,
                EGL14.EGL_ALPHA_SIZE, 8,
                EGL14.EGL_SURFACE_TYPE, EGL14.EGL_PBUFFER_BIT,
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGL14.EGL_NONE
        };

        EGLConfig[] mEglConfigs = new EGLConfig[1];
        int[] mEglNumConfigs = new int[1];
        // Only one config slot is offered; the count check catches a call that succeeds yet
        // matches nothing.
        if (!mEGL.eglChooseConfig(mEGLDisplay, mEglConfigSpec, mEglConfigs, 1, mEglNumConfigs) || mEglNumConfigs[0] <= 0) {
            isSuccess = false;
            Log.e(TAG, "unable to find RGB888+pbuffer EGL config!");
            return isSuccess;
        }

        int[] contextAttrs = new int[]{
                EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE
        };

        mEGLContext = mEGL.eglCreateContext(mEGLDisplay, mEglConfigs[0], EGL10.EGL_NO_CONTEXT, contextAttrs);

        // A missing context throws instead of returning false as the other failure paths in this
        // method do.
        if (mEGLContext == null || mEGLContext == EGL10.EGL_NO_CONTEXT) {
            throw new RuntimeException("null context");
        }

        // The pbuffer matches the panorama size, so the glReadPixels call in renderProcess covers
        // exactly its whole area.
        int[] surfaceAttribs = {
                EGL14.EGL_WIDTH, stitchParam.panoWidth,
                EGL14.EGL_HEIGHT, stitchParam.panoHeight,
                EGL10.EGL_NONE
        };

        mEGLSurface = mEGL.eglCreatePbufferSurface(mEGLDisplay, mEglConfigs[0], surfaceAttribs);

        if (mEGLSurface == null || mEGLSurface == EGL10.EGL_NO_SURFACE) {
            isSuccess = false;
            Log.e(TAG, "surface was null");
            return isSuccess;
        }

        // Binding to the calling thread means every later GL call in this class, glReadPixels
        // included, has to run on that same thread.
        if (!mEGL.eglMakeCurrent(mEGLDisplay, mEGLSurface, mEGLSurface, mEGLContext)) {
            isSuccess = false;
            Log.e(TAG, "eglMakeCurrent failed");
            return isSuccess;
        }

        Log.e(TAG,"init gles context success!");
        return isSuccess;
    }

    @Override
    protected void glesContextDestroy() {

        // EGL defers destroying a context or surface that is still current, so unbinding first
        // lets both be released by the calls that follow.
        if (mEGL.eglGetCurrentContext().equals(mEGLContext)) {
            mEGL.eglMakeCurrent(mEGLDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
        }
        mEGL.eglDestroySurface(mEGLDisplay, mEGLSurface);
        mEGL.eglDestroyContext(mEGLDisplay, mEGLContext);
        // With the fields nulled, a second destroy call fails at once with a NullPointerException
        // rather than acting on stale handles.
        mEGLDisplay = null;
        mEGLContext = null;
        mEGLSurface = null;
        mEGL = null;
    }

    /**
     * Builds a framebuffer whose colour attachment is a new panorama-sized RGBA texture with
     * linear filtering and edge clamping, then unbinds both so later drawing goes back to the
     * pbuffer's default framebuffer.
     */
    private void initFrameBuffer() {

        int[] frame = new int[1];
        GLES20.glGenFramebuffers(1, frame, 0);
        int[] texture = new int[1];
        GLES20.glGenTextures(1, texture, 0);
        frameTexture = texture[0];
        framebuffer = frame[0];

        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, frameTexture);
        // Null data allocates the texture storage without uploading any pixels.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, stitchParam.panoWidth, stitchParam.panoHeight, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);

        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, frameTexture, 0);

        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);

        // Clears any error flag raised during setup so later error checks start clean.
        GLES20.glGetError();
    }

    @Override
    protected boolean renderSetup() {

        // Four bytes per pixel match the RGBA unsigned-byte readback; a 1920×960 panorama needs
        // 1920 × 960 × 4 = 7,372,800 bytes.
        byteBufferYuva = ByteBuffer.allocateDirect(stitchParam.panoWidth * stitchParam.panoHeight * 4);

        RePixel rePixel = new RePixel();
        rePixel.bitRate = stitchParam.bitrate;
        rePixel.frameRate = stitchParam.fps;
        // The group size is two seconds of frames, e.g. 30 fps gives 60; stitchParam.gopSize is
        // not consulted here.
        rePixel.gopSize = rePixel.frameRate * 2;
        rePixel.width = stitchParam.panoWidth;
        rePixel.height = stitchParam.panoHeight;
        // Short-circuit: native setup runs only after the base setup succeeds, and its result then
        // decides the overall result.
        return super.renderSetup() && _pBufferSetup(stitchParam.path, stitchParam.savePath, rePixel);
    }

    @Override
    protected void renderProcess() {
        super.renderProcess();

        // Reads back the frame the base class just drew, with GL's bottom-left origin, into the
        // buffer laid out in the same RGBA byte order.
        GLES20.glReadPixels(0, 0, stitchParam.panoWidth, stitchParam.panoHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, byteBufferYuva);
        _pBufferOnGetFrame(byteBufferYuva, surfaceTexture.getTimestamp(), pBufferNativeRef);
    }

    @Override
    protected void renderDestroy(MediaCodecState rc) {
        // The -1 timestamp sets this last call apart from the per-frame calls, which pass the
        // surface texture's timestamp; it must come before the release below.
        _pBufferOnGetFrame(byteBufferYuva, -1, pBufferNativeRef);
        _pBufferRelease(pBufferNativeRef);
        super.renderDestroy(rc);
    }

    private native boolean _pBufferSetup(String inPath, String ouPath, RePixel rePixel);

    private native void _pBufferOnGetFrame(ByteBuffer frame, long pts, int pBufferNativeRef);

    private native void _pBufferRelease(int pBufferNativeRef);
}
