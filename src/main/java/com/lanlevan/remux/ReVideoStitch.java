/*
 * Front end for panorama stitching: it loads the native libraries, validates a StitchParam and
 * fills in defaults, then either drives a video stitch through a WindowSurfaceRender or stitches
 * one picture into an NV21 buffer that is written out as JPEG. Render events and results reach the
 * public listener only through helpers that post to the main thread, which read the listener when
 * the post runs. The older API keeps its inputs in public fields. InitGLES2 must run first to
 * build oldParam, which StitchImage and Stitch then use, and toOlderNames swaps in an adapter that
 * replays results under the older callback names.
 */
package com.lanlevan.remux;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.FileOutputStream;
import java.nio.ByteBuffer;

public class ReVideoStitch {

    static {
        // Runs once at class initialisation; a missing library throws UnsatisfiedLinkError there,
        // before any instance exists.
        System.loadLibrary("ReVideoStitch");
        System.loadLibrary("ijkffmpeg");
    }

    /**
     * May be replaced by toOlderNames with an adapter; the original then lives in olderListener.
     */
    public IVideoStitchListener listener;

    public static String TAG = "ReVideoStitch";
    /**
     * 该方法监听视频制作过程状态变化，个 状态值请查看 {@link RetCode}
     *
     * @param listener
     */
    public void setListener(IVideoStitchListener listener){
       // Setting a new listener after toOlderNames has run drops the adapter; the next
       // toOlderNames call wraps the new listener instead.
       this.listener = listener;
    }


    /**
     * Each startStitchVideo replaces this, so stopStitchVideo only reaches the most recently
     * started render.
     */
    private OffScreenRender offScreenRender;
    private Handler mainHandler;

    public ReVideoStitch() {

        // Bound to the main looper so callbacks arrive on the main thread whichever thread reports
        // them.
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * 开始拼接视频
     */
    public void startStitchVideo(StitchParam param) {
        if (param == null || param.path == null || param.savePath == null) {
            onVideoStitchStateChanged(RetCode.STITCH_PARAM_ERROR);
            return;
        }

        // The video path relies on EGLExt presentation times and encoder input surfaces, which the
        // platform offers from API 18.
        if (Build.VERSION.SDK_INT < 18) {
            onVideoStitchStateChanged(RetCode.UNSUPPORT);
            return;
        }

        // Zero counts as unset, and the defaults are written back into the caller's own param
        // object: 30 fps, 8 × 1024 × 1024 = 8,388,608 bits per second, group size 5.
        if (param.fps == 0) {
            param.fps = 30;
        }

        if (param.bitrate == 0) {
            param.bitrate = 8 * 1024 * 1024;
        }

        if (param.gopSize == 0) {
            param.gopSize = 5;
        }

        // Stores the enum's ordinal, so reordering the DeviceId constants changes the number
        // handed on.
        param._deviceId = param.deviceId.ordinal();
        offScreenRender = new WindowSurfaceRender();
        offScreenRender.setVideoStitchListener(videoStitchListener);
        offScreenRender.start(param);
    }

    public void stopStitchVideo() {
        if (offScreenRender != null) {
            offScreenRender.stop();
        }
    }

    /**
     * Routes render events through the main-thread posting helpers rather than calling the
     * listener directly.
     */
    private IVideoStitchListener videoStitchListener = new IVideoStitchListener() {
        @Override
        public void onVideoStitchProgressChanged(int progress) {
            ReVideoStitch.this.onVideoStitchProgressChanged(progress);
        }

        @Override
        public void onVideoStitchStateChanged(RetCode retCode) {
            ReVideoStitch.this.onVideoStitchStateChanged(retCode);
        }
    };

    public void stitchImage(final StitchParam param){
        if (param == null || param.path == null || param.savePath == null) {
            onVideoStitchStateChanged(RetCode.STITCH_PARAM_ERROR);
            return;
        }

        param._deviceId = param.deviceId.ordinal();
        // The decode, native stitch and file write all run on this new thread; only the result
        // callback returns to the main thread.
        final Thread thread = new Thread(){
            @Override
            public void run() {
                super.run();
                // Both image paths set fps to -1 before _initGLES2.
                param.fps = -1;
                final Bitmap bitmap = BitmapFactory.decodeFile(param.path);

                if(bitmap == null){
                    onVideoStitchStateChanged(RetCode.OTHER_ERROR);
                    // Native release is called on every exit path of this thread, early failures
                    // included.
                    _release(nativeRef);
                    return;
                }

                if(_initGLES2(param) != 0){
                    onVideoStitchStateChanged(RetCode.OPENGL_ERROR);
                    _release(nativeRef);
                    return;
                }


                // NV21 needs w × h × 3 / 2 bytes: for 1920×960 that is a 1,843,200-byte luma plane
                // plus 921,600 bytes of interleaved chroma, 2,764,800 in all.
                ByteBuffer byteBuffer = ByteBuffer.allocateDirect(param.panoWidth * param.panoHeight * 3 / 2);
                if(_stitchImage(bitmap, byteBuffer, nativeRef)){
                    // The bitmap is recycled only on the success path, once native stitching has
                    // returned true.
                    bitmap.recycle();
                    try (FileOutputStream fileOutputStream = new FileOutputStream(param.savePath)) {
                        YuvImage yuvi = new YuvImage(byteBuffer.array(), ImageFormat.NV21, param.panoWidth, param.panoHeight, null);

                        // Quality 100 over the full frame; any exception in the write is reported
                        // as OTHER_ERROR.
                        yuvi.compressToJpeg(new Rect(0, 0, param.panoWidth, param.panoHeight), 100, fileOutputStream);
                        fileOutputStream.close();
                        Log.e(TAG,"image convert finish,savePath:"+param.savePath);
                        onVideoStitchStateChanged(RetCode.OK);
                    } catch (Exception e) {
                        e.printStackTrace();
                        onVideoStitchStateChanged(RetCode.OTHER_ERROR);
                    }
                }else{
                    onVideoStitchStateChanged(RetCode.OTHER_ERROR);
                }

                _release(nativeRef);

            }
        };
        thread.start();
    }

    /**
     * Handle passed to the native stitch and release calls.
     */
    private int nativeRef;
    private native int _initGLES2(StitchParam param);
    private native boolean _stitchImage(Bitmap bitmap,ByteBuffer buffer,int nativeRef);
    private native void _release(int nativeRef);

    private void onVideoStitchStateChanged(final RetCode retCode) {
        // The listener is read when the Runnable runs, so a listener swapped in before then, such
        // as the older-API adapter, receives this result.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onVideoStitchStateChanged(retCode);
                }
            }
        });
    }

    private void onVideoStitchProgressChanged(final int progress) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onVideoStitchProgressChanged(progress);
                }
            }
        });
    }

    // ---- the older API (libs.DownloadConvert, ui.browser.ActivityPanoPlayer) ----

    /**
     * Source, output, calibration, sizes and device kind (0 two fisheyes, else one) of the older
     * API; InitGLES2 takes them up.
     */
    public String path;
    public String savepath;
    public String offset;
    public CGSize viewSize;
    public CGSize panoSize;
    public int deivceid;
    /**
     * Null until InitGLES2 runs; StitchImage and Stitch both dereference it.
     */
    private StitchParam oldParam;
    /**
     * The caller's own listener, kept once toOlderNames has wrapped it.
     */
    private IVideoStitchListener olderListener;
    /**
     * The adapter placed into listener; comparing against it tells whether wrapping has already
     * happened.
     */
    private IVideoStitchListener olderWrapper;

    /**
     * Copies the public fields at call time, so later changes to them take effect only when this
     * is called again; panoSize must be set, and no native code runs here.
     */
    public void InitGLES2() {
        oldParam = new StitchParam();
        oldParam.path = path;
        oldParam.savePath = savepath;
        oldParam.calibration = offset;
        oldParam.panoWidth = panoSize.width;
        oldParam.panoHeight = panoSize.height;
        oldParam.deviceId = deivceid == 0 ? DeviceId.TWO_FISHEYE : DeviceId.ONE_FISHEYE;
    }

    /**
     * Stitches the picture into savepath on the calling thread; a picture without calibration
     * gets the listener's lens circle.
     */
    public void StitchImage(Bitmap bitmap) {
        // The adapter overrides only the two newer callbacks, so the lens-circle lookup goes to
        // the listener it wraps.
        IVideoStitchListener finder = listener == olderWrapper ? olderListener : listener;
        // The found calibration is stored in oldParam, so later pictures reuse it; a null or empty
        // answer means the next picture asks again.
        if ((oldParam.calibration == null || oldParam.calibration.isEmpty()) && finder != null) {
            oldParam.calibration = finder.VideoStitch_FindCircle_CallBack(bitmap);
        }
        oldParam._deviceId = oldParam.deviceId.ordinal();
        oldParam.fps = -1;
        // Stays OTHER_ERROR when native stitching returns false or the JPEG write throws.
        RetCode result = RetCode.OTHER_ERROR;
        if (_initGLES2(oldParam) != 0) {
            result = RetCode.OPENGL_ERROR;
        } else {
            ByteBuffer buffer = ByteBuffer.allocateDirect(oldParam.panoWidth * oldParam.panoHeight * 3 / 2);
            if (_stitchImage(bitmap, buffer, nativeRef)) {
                try (FileOutputStream out = new FileOutputStream(oldParam.savePath)) {
                    new YuvImage(buffer.array(), ImageFormat.NV21, oldParam.panoWidth, oldParam.panoHeight, null)
                            .compressToJpeg(new Rect(0, 0, oldParam.panoWidth, oldParam.panoHeight), 100, out);
                    result = RetCode.OK;
                } catch (Exception e) {
                    Log.e(TAG, "image convert failed", e);
                }
            }
        }
        _release(nativeRef);
        // Wrapping before posting makes the result arrive through the older callback names.
        toOlderNames();
        onVideoStitchStateChanged(result);
    }

    /**
     * Starts stitching the video; the listener hears progress and the end.
     */
    public void Stitch() {
        // Wrapping first means progress, the end and even a parameter error from startStitchVideo
        // reach the older callbacks.
        toOlderNames();
        startStitchVideo(oldParam);
    }

    /**
     * Passes this run's progress (out of 100) and result to the older API's listener under its
     * older names.
     */
    private void toOlderNames() {
        final IVideoStitchListener older = listener;
        // Skips when there is nothing to wrap or the adapter is already in place, e.g. a second
        // call after wrapping L sees the adapter and returns, so L is never wrapped twice.
        if (older == null || older == olderWrapper) {
            return;
        }
        olderWrapper = new IVideoStitchListener() {
            @Override
            public void onVideoStitchProgressChanged(int progress) {
                older.VideoStitchState(progress, 100);
            }

            @Override
            public void onVideoStitchStateChanged(RetCode retCode) {
                if (retCode == RetCode.OK) {
                    older.VideoStitchEnd();
                } else {
                    // The error code is the RetCode ordinal, so reordering RetCode changes the
                    // codes the older listener sees.
                    older.VideoStitchError(retCode.ordinal(), retCode.name());
                }
            }
        };
        olderListener = older;
        listener = olderWrapper;
    }

    public void Stop() {
        stopStitchVideo();
    }
}
