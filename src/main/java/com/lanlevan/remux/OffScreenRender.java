/*
 * Runs one decode-and-draw pass of a video on a thread of its own. start() spawns the thread.
 * renderSetup() makes the subclass's GL context current, builds an external-texture program and a
 * SurfaceTexture, and points a MediaCodec decoder at the first video track. decode() then feeds
 * samples through the decoder and, for each rendered frame, waits for the SurfaceTexture callback
 * before renderProcess() draws it. stop() only sets a flag that the loop checks. Teardown then
 * runs renderDestroy() with the result, followed by glesContextDestroy() if the context was made.
 */
package com.lanlevan.remux;

import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.util.Log;
import android.view.Surface;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Base of the video stitch renderers. On its own thread it sets up the subclass's GL context,
 * decodes the video track of stitchParam.path into a SurfaceTexture and calls renderProcess()
 * once per decoded frame, reporting progress in percent of the duration; at the end, or after
 * stop(), it calls renderDestroy() and glesContextDestroy(). The base draws each frame as decoded
 * over the whole output; the lens-to-panorama mapping from the calibration belongs to the native
 * stitcher. A stopped run is reported as ABORT and a failed one as an error; a finished one is
 * reported by the subclass that writes the output.
 */
public abstract class OffScreenRender {

    /**
     * Each dequeue waits at most 10 ms, so one loop pass blocks for at most about 20 ms before it
     * sees a stop().
     */
    private static final long TIMEOUT_US = 10000;
    /**
     * Passes each corner through unchanged and maps its texture coordinate by uTex, the
     * SurfaceTexture's transform, so the decoder's orientation and crop are applied.
     */
    private static final String VERTEX_SHADER = "attribute vec4 aPos;attribute vec4 aTex;uniform mat4 uTex;varying vec2 vTex;"
            + "void main(){gl_Position=aPos;vTex=(uTex*aTex).xy;}";
    /**
     * samplerExternalOES, enabled by this extension line, is the only way to sample the external
     * texture that a SurfaceTexture fills.
     */
    private static final String FRAGMENT_SHADER = "#extension GL_OES_EGL_image_external : require\n"
            + "precision mediump float;varying vec2 vTex;uniform samplerExternalOES sTex;void main(){gl_FragColor=texture2D(sTex,vTex);}";

    /**
     * Uses the runtime subclass's name, so logs and the thread name tell the subclasses apart.
     */
    protected String TAG = getClass().getSimpleName();
    protected StitchParam stitchParam;
    protected SurfaceTexture surfaceTexture;
    /**
     * Set to the run's result just before renderDestroy, so subclass teardown can read it.
     */
    protected MediaCodecState mediaCodecState;
    protected IVideoStitchListener videoStitchListener;

    private MediaExtractor extractor;
    private MediaCodec decoder;
    private Surface decoderSurface;
    private int program;
    /**
     * Stays 0 when the track gives no duration, which keeps the reported progress at 0.
     */
    private long durationUs;
    /**
     * Starts at -1 so that the first progress value, even 0, is reported.
     */
    private int lastProgress = -1;
    private boolean glReady;
    /**
     * Volatile because stop() writes it from the caller's thread while the render thread reads it.
     */
    private volatile boolean stopped;
    /**
     * The SurfaceTexture callback sets frameAvailable and decode() clears it. The callback may run
     * on a different thread from the render thread, so both sides hold this lock.
     */
    private final Object frameLock = new Object();
    private boolean frameAvailable;
    private final float[] texMatrix = new float[16];
    /**
     * Holds four interleaved vertices of x, y, s, t: (-1,-1|0,0), (1,-1|1,0), (-1,1|0,1) and
     * (1,1|1,1). Drawn as a triangle strip, they cover the whole viewport with the whole texture.
     */
    private final FloatBuffer quad = ByteBuffer.allocateDirect(16 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer()
            .put(new float[]{-1, -1, 0, 0, 1, -1, 1, 0, -1, 1, 0, 1, 1, 1, 1, 1});

    public void setVideoStitchListener(IVideoStitchListener listener) {
        videoStitchListener = listener;
    }

    public void start(StitchParam param) {
        stitchParam = param;
        stopped = false;
        // Each start() runs on a new thread, and all GL calls, decoding and teardown happen there,
        // because the context is current only on that thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Stays ERROR when setup fails or anything throws, so every exit still reaches the
                // teardown below.
                MediaCodecState rc = MediaCodecState.ERROR;
                try {
                    if (renderSetup()) rc = decode();
                } catch (Exception e) {
                    Log.e(TAG, "stitch failed", e);
                }
                mediaCodecState = rc;
                // Resources are released before the context is destroyed, while it is still
                // current. If the context was never made, OPENGL_ERROR is reported in place of
                // renderDestroy's OTHER_ERROR.
                renderDestroy(rc);
                if (glReady) glesContextDestroy();
                else report(RetCode.OPENGL_ERROR);
            }
        }, TAG).start();
    }

    public void stop() {
        // Only raises the flag. The decode loop ends at its next pass with ABORT, and the thread
        // then releases everything and reports ABORT.
        stopped = true;
    }

    /** Makes the GL context current on the render thread. */
    protected abstract boolean initGlesContext();

    protected abstract void glesContextDestroy();

    /**
     * Makes the GL context, the texture the frames are decoded into and the decoder.
     */
    protected boolean renderSetup() {
        // A false result leaves glReady false, and start()'s thread turns that into an
        // OPENGL_ERROR report.
        glReady = initGlesContext();
        if (!glReady) return false;
        try {
            int[] tex = new int[1];
            GLES20.glGenTextures(1, tex, 0);
            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, tex[0]);
            GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            program = GLES20.glCreateProgram();
            GLES20.glAttachShader(program, shader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER));
            GLES20.glAttachShader(program, shader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER));
            GLES20.glLinkProgram(program);
            // Frames that the decoder renders into decoderSurface land in this texture. The
            // listener only signals; updateTexImage latches the frame later, on the GL thread.
            surfaceTexture = new SurfaceTexture(tex[0]);
            surfaceTexture.setOnFrameAvailableListener(new SurfaceTexture.OnFrameAvailableListener() {
                @Override
                public void onFrameAvailable(SurfaceTexture texture) {
                    synchronized (frameLock) {
                        frameAvailable = true;
                        frameLock.notifyAll();
                    }
                }
            });
            decoderSurface = new Surface(surfaceTexture);
            extractor = new MediaExtractor();
            extractor.setDataSource(stitchParam.path);
            // Only the first track whose MIME type starts with video/ is decoded. If there is no
            // such track, setup returns false.
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                if (mime.startsWith("video/")) {
                    extractor.selectTrack(i);
                    durationUs = format.containsKey(MediaFormat.KEY_DURATION) ? format.getLong(MediaFormat.KEY_DURATION) : 0;
                    decoder = MediaCodec.createDecoderByType(mime);
                    // Configuring the decoder with decoderSurface sends its output to the
                    // SurfaceTexture rather than into byte buffers.
                    decoder.configure(format, decoderSurface, null, 0);
                    decoder.start();
                    return true;
                }
            }
            Log.e(TAG, "no video track in " + stitchParam.path);
        } catch (Exception e) {
            Log.e(TAG, "renderSetup failed", e);
        }
        return false;
    }

    private static int shader(int type, String code) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, code);
        GLES20.glCompileShader(shader);
        return shader;
    }

    private MediaCodecState decode() throws InterruptedException {
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        boolean inputDone = false;
        while (!stopped) {
            if (!inputDone) {
                int in = decoder.dequeueInputBuffer(TIMEOUT_US);
                if (in >= 0) {
                    int size = extractor.readSampleData(decoder.getInputBuffer(in), 0);
                    // A negative size means the track is exhausted. That pass queues an empty
                    // buffer flagged END_OF_STREAM, and no more input is fed after it.
                    inputDone = size < 0;
                    decoder.queueInputBuffer(in, 0, Math.max(size, 0), inputDone ? 0 : extractor.getSampleTime(),
                            inputDone ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0);
                    if (!inputDone) extractor.advance();
                }
            }
            // Output is still polled after input ends, until a buffer carrying END_OF_STREAM
            // drains out.
            int out = decoder.dequeueOutputBuffer(info, TIMEOUT_US);
            if (out >= 0) {
                // Empty buffers are released without rendering, so they never wait for a frame
                // callback.
                boolean render = info.size > 0;
                decoder.releaseOutputBuffer(out, render);
                if (render) {
                    synchronized (frameLock) {
                        while (!frameAvailable) frameLock.wait(500);
                        frameAvailable = false;
                    }
                    // Draws the latched frame while the decoder's next output waits.
                    renderProcess();
                    // Progress is the percentage of the duration, capped at 100: with a duration
                    // of 10,000,000 µs, a frame at 2,500,000 µs gives 25. Only changes are
                    // reported.
                    int progress = durationUs > 0 ? (int) Math.min(100, info.presentationTimeUs * 100 / durationUs) : 0;
                    if (progress != lastProgress && videoStitchListener != null) {
                        lastProgress = progress;
                        videoStitchListener.onVideoStitchProgressChanged(progress);
                    }
                }
                // The base reports nothing for END_OF_STREAM; the subclass that writes the output
                // reports the outcome.
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) return MediaCodecState.END_OF_STREAM;
            }
        }
        return MediaCodecState.ABORT;
    }

    /**
     * Draws the newest decoded frame into the current surface.
     */
    protected void renderProcess() {
        // updateTexImage needs the GL context current, so it must be called on the render thread.
        surfaceTexture.updateTexImage();
        surfaceTexture.getTransformMatrix(texMatrix);
        GLES20.glViewport(0, 0, stitchParam.panoWidth, stitchParam.panoHeight);
        GLES20.glUseProgram(program);
        int pos = GLES20.glGetAttribLocation(program, "aPos");
        int tex = GLES20.glGetAttribLocation(program, "aTex");
        // One buffer feeds both attributes: with a 16-byte stride, float offset 0 gives x,y and
        // offset 2 gives s,t.
        quad.position(0);
        GLES20.glVertexAttribPointer(pos, 2, GLES20.GL_FLOAT, false, 16, quad);
        quad.position(2);
        GLES20.glVertexAttribPointer(tex, 2, GLES20.GL_FLOAT, false, 16, quad);
        GLES20.glEnableVertexAttribArray(pos);
        GLES20.glEnableVertexAttribArray(tex);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uTex"), 1, false, texMatrix, 0);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }

    /**
     * Releases the decoder and reports an aborted or failed run.
     */
    protected void renderDestroy(MediaCodecState rc) {
        if (decoder != null) {
            try {
                // stop() can throw on a codec in a bad state; the exception is swallowed so that
                // release() and the later releases still run.
                decoder.stop();
            } catch (IllegalStateException ignored) {
            }
            decoder.release();
        }
        if (extractor != null) extractor.release();
        if (decoderSurface != null) decoderSurface.release();
        if (surfaceTexture != null) surfaceTexture.release();
        // END_OF_STREAM reports nothing here. ERROR becomes OTHER_ERROR only once the context
        // exists, because start() reports OPENGL_ERROR otherwise.
        if (rc == MediaCodecState.ABORT) report(RetCode.ABORT);
        else if (rc == MediaCodecState.ERROR && glReady) report(RetCode.OTHER_ERROR);
    }

    private void report(RetCode retCode) {
        if (videoStitchListener != null) videoStitchListener.onVideoStitchStateChanged(retCode);
    }
}
