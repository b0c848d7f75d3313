/*
 * Renders stitched frames straight into the input Surface of an Mp4Muxer's encoder through an
 * EGL14 window surface. renderSetup creates the muxer, keeps the Surface it returns and starts the
 * muxer once the base setup also succeeds; initGlesContext builds its window surface over that
 * stored Surface. Each renderProcess lets the base class draw, stamps the frame with a
 * presentation time derived from the frame count and fps, and swaps it into the encoder.
 * renderDestroy stops the muxer before the base teardown, and the muxer's OK callback, once the
 * base class's stream state has reached END_OF_STREAM, reports success to the listener.
 */
package com.lanlevan.remux;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.opengl.GLUtils;
import android.util.Log;
import android.view.Surface;

public class WindowSurfaceRender extends OffScreenRender implements Mp4MuxerListener {

    /**
     * Config attribute of the Android recordable extension, asking for a config whose surfaces a
     * video encoder can consume.
     */
    private static final int EGL_RECORDABLE_ANDROID = 0x3142;

    private EGLContext mEglContext;
    private EGLSurface mEglSurface;
    private EGLDisplay mEglDisplay;
    private EGLConfig mEglConfig;
    protected Mp4Muxer mp4Muxer;
    private Surface surface;
    /**
     * Counts swapped frames; it alone drives the presentation times in renderProcess.
     */
    private long frameIndex;

    public WindowSurfaceRender() {
        frameIndex = 0;
    }

    @Override
    protected boolean initGlesContext() {

        boolean isSuccess = true;
        if (stitchParam.deviceId == DeviceId.ONE_FISHEYE) {
        }

        //设置旋转归位
        stitchParam.isReWind = true;
        mEglDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);

        if (EGL14.EGL_NO_DISPLAY == mEglDisplay) {

            String err = "eglGetDisplay,failed:" + GLUtils.getEGLErrorString(EGL14.eglGetError());
            Log.e(TAG, err);
            return false;
        }

        int version[] = new int[2];
        // Major version is written to index 0 and minor to index 1 of the same array.
        boolean initialized = EGL14.eglInitialize(mEglDisplay, version, 0, version, 1);

        if (!initialized) {
            String err = "eglInitialize,failed:" + GLUtils.getEGLErrorString(EGL14.eglGetError());
            Log.e(TAG, err);
            return false;
        }

        int numConfigs[] = new int[1];
        EGLConfig[] configs = new EGLConfig[1];
        int[] eglConfigSpec = new int[]{
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGL14.EGL_RED_SIZE, 8,
                EGL14.EGL_GREEN_SIZE, 8,
                EGL14.EGL_BLUE_SIZE, 8,
                EGL_RECORDABLE_ANDROID, 1,
                // 不使用深度和模板缓冲
                EGL14.EGL_DEPTH_SIZE, 0,
                EGL14.EGL_STENCIL_SIZE, 0,
                EGL14.EGL_NONE
        };

        // The return value is ignored; only the match count below decides, and a missing config
        // throws instead of logging and returning false as the other failures do.
        EGL14.eglChooseConfig(mEglDisplay, eglConfigSpec, 0, configs, 0, 1, numConfigs, 0);

        if (numConfigs[0] <= 0) {
            String err = "eglChooseConfig,failed:" + GLUtils.getEGLErrorString(EGL14.eglGetError());
            throw new RuntimeException(err);
        }

        mEglConfig = configs[0];

        int[] surfaceAttribs = new int[]{
                EGL14.EGL_NONE
        };

        mEglContext = EGL14.eglCreateContext(mEglDisplay, mEglConfig, EGL14.EGL_NO_CONTEXT, new int[]{
                EGL14.EGL_CONTEXT_CLIENT_VERSION, 2,
                EGL14.EGL_NONE}, 0);


        if (EGL14.EGL_NO_CONTEXT == mEglContext) {
            String err = "eglCreateContext,failed:" + GLUtils.getEGLErrorString(EGL14.eglGetError());
            Log.e(TAG, err);

            return false;
        }

        int values[] = new int[1];
        // Queried only for the debug log line.
        EGL14.eglQueryContext(mEglDisplay, mEglContext, EGL14.EGL_CONTEXT_CLIENT_VERSION, values, 0);
        Log.d(TAG, "mediaWapper," + "EGLContext created, client version " + values[0]);
        // Built over the encoder input Surface that renderSetup stored, so it depends on
        // renderSetup having assigned it.
        mEglSurface = EGL14.eglCreateWindowSurface(mEglDisplay, mEglConfig, surface, surfaceAttribs, 0);

        if (mEglSurface == null || EGL14.EGL_NO_SURFACE == mEglSurface) {
            String err = "eglCreateWindowSurface,failed:" + GLUtils.getEGLErrorString(EGL14.eglGetError());
            Log.e(TAG, err);
            return false;
        }

        // Binds to the calling thread, so later GL drawing and eglSwapBuffers must come from that
        // same thread.
        if (!EGL14.eglMakeCurrent(mEglDisplay, mEglSurface, mEglSurface, mEglContext)) {

            String err = "eglMakeCurrent,failed:" + GLUtils.getEGLErrorString(EGL14.eglGetError());
            Log.e(TAG, err);
            return false;
        }

        return isSuccess;
    }

    @Override
    protected boolean renderSetup() {

        boolean isSuccess = false;
        mp4Muxer = new Mp4Muxer();
        mp4Muxer.setMp4MuxerListener(this);
        RePixel rePixel = new RePixel();
        rePixel.bitRate = stitchParam.bitrate;
        rePixel.frameRate = stitchParam.fps;
        // Unlike the pbuffer path, the group size comes straight from stitchParam, which defaults
        // to 5 when left at zero.
        rePixel.gopSize = stitchParam.gopSize;
        rePixel.width = stitchParam.panoWidth;
        rePixel.height = stitchParam.panoHeight;
        surface = mp4Muxer.init(stitchParam.path,stitchParam.savePath, rePixel, true);

        // Short-circuit: the base setup runs only once the muxer has given a Surface, and the
        // muxer starts only after both succeed.
        if (surface != null && super.renderSetup()) {
            isSuccess = true;
            mp4Muxer.start();
        }
        return isSuccess;
    }

    @Override
    protected void renderProcess() {
        super.renderProcess();
        // frameIndex is a long, so the nanosecond product stays in long range; at 30 fps frame 3
        // gives 3 × 1,000,000,000 / 30 = 100,000,000 ns, i.e. 100 ms.
        long presentationTimeNs = (long) (frameIndex++ * 1000 * 1000 * 1000 / (stitchParam.fps * 1.0));
        // Must precede the swap, since the timestamp applies to the frame the next swap submits.
        EGLExt.eglPresentationTimeANDROID(mEglDisplay, mEglSurface, presentationTimeNs);
        // The swap hands the drawn frame to the encoder's input surface.
        if (!EGL14.eglSwapBuffers(mEglDisplay, mEglSurface)) {
            throw new RuntimeException("eglSwapBuffers,failed!");
        }
    }

    @Override
    protected void renderDestroy(MediaCodecState rc) {

        Log.e(TAG,"mp4Muxer.stop()");
        // Stops the muxer before the base class tears down its own rendering state.
        mp4Muxer.stop();
        super.renderDestroy(rc);
    }

    @Override
    protected void glesContextDestroy() {
        // Unbinding first lets EGL release the context and surface right away; terminating the
        // display then frees the rest.
        EGL14.eglMakeCurrent(mEglDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
        EGL14.eglDestroyContext(mEglDisplay, mEglContext);
        EGL14.eglDestroySurface(mEglDisplay, mEglSurface);
        EGL14.eglTerminate(mEglDisplay);
    }

    @Override
    public void onMp4MuxerStateChanged(MediaCodecState rc) {
        switch (rc) {
            case OK:
                // OK is reported only once the base class's stream state is END_OF_STREAM; any
                // other state change is ignored.
                if (mediaCodecState == MediaCodecState.END_OF_STREAM) {
                    //设置编码结束
                    if(videoStitchListener != null){
                        videoStitchListener.onVideoStitchStateChanged(RetCode.OK);
                    }
                }
                break;
        }
        // Detaches after handling any single state change, so this renderer hears from the muxer
        // at most once.
        mp4Muxer.setMp4MuxerListener(null);
    }
}
