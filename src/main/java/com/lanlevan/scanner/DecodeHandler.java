/*
 * Runs a QR scanning loop on a shared background HandlerThread, driving the camera and decoding
 * preview frames as messages to a single handler. startCamera opens the driver, starts preview and
 * autofocus, then asks CameraManager for a preview frame delivered back here as message 4.
 * decodeFrame rotates the frame, decodes it with ZbarManager and posts message 2 with the text or
 * message 3 to fetch another frame. The shared state field gates autofocus repeats and
 * re-requests, and stopCamera halts the loop by setting it to DONE and clearing the queue.
 */
package com.lanlevan.scanner;

import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.SurfaceView;

import com.zbar.lib.ZbarManager;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.zbar.lib.camera.CameraManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;

public final class DecodeHandler extends Handler {

    private DecodeState state;
    /**
     * Shared by every handler that create returns, so a second create reuses the running thread
     * instead of starting another.
     */
    private static HandlerThread decodeThread;
    /**
     * Held softly, so the garbage collector may clear these references; each use checks get() for
     * null before calling through.
     */
    private SoftReference<ScannerCallback> callback = null;
    private SoftReference<SurfaceView> surfaceView;

    /**
     * Kept apart from the numeric codes 0 to 5 that the switch below also handles.
     */
    private static final int MSG_OPEN_CAMERA = 1000;
    private static final int MSG_CLOSE_CAMERA = 1001;
    private static DecodeHandler instance;

    /**
     * Builds a new handler on each call, and starts a fresh thread if none exists or the previous
     * one ended, for example after message 5 quit its looper.
     */
    public static DecodeHandler create(ScannerCallback callback, SurfaceView surface) {
        if (decodeThread == null || !decodeThread.isAlive()) {
            decodeThread = new HandlerThread("decode_thread");
            decodeThread.start();
        }
        return new DecodeHandler(decodeThread.getLooper(), callback, surface);
    }

    private DecodeHandler(Looper looper, ScannerCallback callback, SurfaceView surface) {
        super(looper);
        this.callback = new SoftReference<>(callback);
        this.surfaceView = new SoftReference<>(surface);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // If the surface was already collected nothing happens; an IOException from openDriver
            // skips the frame request and onCameraOpened as well.
            case MSG_OPEN_CAMERA:
                try {
                    SurfaceView surface = surfaceView.get();
                    if (surface != null) {
                        CameraManager.get().openDriver(surface.getHolder());
                        CameraManager.get().startPreview();
                        // Caught on its own so that a failed autofocus request still lets the
                        // state change and the first frame request go ahead.
                        try {
                            CameraManager.get().requestAutoFocus(this, 0);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        state = DecodeState.PREVIEW;

                        // 开始解码数据
                        CameraManager.get().requestPreviewFrame(this,
                                4);

                        if (callback.get() != null) {
                            callback.get().onCameraOpened();
                        }
                    }
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
                break;
            case MSG_CLOSE_CAMERA:
                CameraManager mgr = CameraManager.get();
                if (mgr != null) {
                    mgr.stopPreview();
                    mgr.closeDriver();
                }
                break;
            // 自动对焦
            case 0:
                // Re-arms autofocus only while previewing, so the autofocus chain ends once a
                // result arrives or stopCamera sets DONE.
                if (state == DecodeState.PREVIEW) {
                    try {
                        CameraManager.get().requestAutoFocus(this, 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;

            // 重新请求解码
            case 1:
                // Only leaves SUCCESS, so a repeated re-request during PREVIEW does not start a
                // second parallel frame loop.
                if (state == DecodeState.SUCCESS) {
                    state = DecodeState.PREVIEW;
                    CameraManager.get().requestPreviewFrame(this,
                        4);
                }
                break;

            // 解码得到结果
            case 2:
                state = DecodeState.SUCCESS;

                if (callback.get() != null) {
                    callback.get().onScanResult((String) msg.obj);
                }
                break;
            // 继续解码
            case 3:// We're decoding as fast as possible, so
                // when one decode fails, start another.
                state = DecodeState.PREVIEW;
                CameraManager.get().requestPreviewFrame(this, 4);
                break;
            // decode a preview frame
            case 4:
                // The frame bytes come in obj, with width in arg1 and height in arg2.
                decodeFrame((byte[]) msg.obj, msg.arg1, msg.arg2);
                break;
            // stop the decode thread
            case 5:
                Looper.myLooper().quit();
                break;
        }
    }

    public void startCamera() {
        // Drops queued messages for this handler so a stale frame, retry or close from an earlier
        // session does not run after the open.
        removeCallbacksAndMessages(null);
        sendEmptyMessage(MSG_OPEN_CAMERA);
    }

    public void stopCamera() {
        // DONE makes later autofocus (0) and re-request (1) messages do nothing, and clearing the
        // queue removes pending ones.
        state = DecodeState.DONE;
        removeCallbacksAndMessages(null);
        sendEmptyMessage(MSG_CLOSE_CAMERA);
    }

    /**
     * Rotates the luminance plane a quarter turn clockwise: with width 4 and height 2, pixel (0,0)
     * moves to index 0*2+2-0-1 = 1 and pixel (3,1) to 3*2+2-1-1 = 6.
     */
    private void decodeFrame(byte[] bytes, int width, int height) {
        ScannerCallback callback = this.callback.get();
        if (callback == null) {
            return;
        }
        // Same length as the input, but only the first width*height bytes are written; any bytes
        // beyond stay zero.
        byte[] rotatedData = new byte[bytes.length];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++)
                rotatedData[x * height + height - y - 1] = bytes[x + y * width];
        }
        // The rotated image is height pixels wide, so the dimensions swap before decoding.
        int tmp = width;
        width = height;
        height = tmp;
        bytes = rotatedData;

        ZbarManager scanner = new ZbarManager();

        // The crop rectangle is read from the callback for every frame, and a null result means
        // nothing was found in it.
        final String result = scanner.decode(bytes, width, height, true, callback.getCropLeft(), callback.getCropTop(), callback.getCropWidth(), callback.getCropHeight());
        if (result != null) {
            // 是否保存缩略图
            if (callback.isSaveThumbnail()) {

                PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(
                    bytes, width, height, callback.getCropLeft(), callback.getCropTop(),
                    callback.getCropWidth(), callback.getCropHeight(), false);
                int[] pixels = source.renderThumbnail();
                int w = source.getThumbnailWidth();
                int h = source.getThumbnailHeight();
                Bitmap bitmap = Bitmap.createBitmap(pixels, 0, w, w, h,
                    Bitmap.Config.ARGB_8888);

                try {
                    String folder = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Qrcode/";

                    File destDir = new File(folder);
                    if (!destDir.exists()) {
                        destDir.mkdirs();
                    }
                    File file = new File(folder + "Qrcode.jpg");
                    if (file.exists()) {
                        file.delete();
                    }
                    file.createNewFile();
                    FileOutputStream fos = new FileOutputStream(file);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    fos.flush();
                    fos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            // Posted rather than handled inline, so case 2 runs on the decode thread after this
            // frame's work returns.
            Message message = new Message();
            message.obj = result;
            message.what = 2;
            sendMessage(message);
        } else {
            // Message 3 puts the state back to PREVIEW and requests the next frame.
            sendEmptyMessage(3);
        }
    }

    private enum DecodeState {
        /**
         * Preview
         */
        PREVIEW,
        /**
         * Success
         */
        SUCCESS,
        /**
         * Done
         */
        DONE
    }
}
