/*
 * Stand-in for the ZBar Android port's camera code (com.zbar.lib.camera, not served by Maven
 * Central): opens the phone's back camera through android.hardware.Camera, shows its preview on a
 * surface and hands single preview frames and autofocus ticks to a Handler.
 */
package com.zbar.lib.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;

import java.io.IOException;

public final class CameraManager {

    /**
     * Top margin, width and height of the scan frame in the portrait preview's pixels, set by the
     * scanner screen once the camera is open.
     */
    public static int FRAME_MARGINTOP;
    public static int FRAME_WIDTH;
    public static int FRAME_HEIGHT;

    /** Pause before an autofocus tick is handed on, so the camera does not refocus without rest. */
    private static final long AUTO_FOCUS_INTERVAL_MS = 1500L;

    private static CameraManager cameraManager;

    private Camera camera;
    private Point cameraResolution;
    private boolean previewing;

    public static void init(Context context) {
        if (cameraManager == null) {
            cameraManager = new CameraManager();
        }
    }

    public static CameraManager get() {
        return cameraManager;
    }

    /**
     * Opens the back camera, if not open yet, with its preview turned to portrait on holder.
     */
    public synchronized void openDriver(SurfaceHolder holder) throws IOException {
        if (camera != null) {
            return;
        }
        try {
            camera = Camera.open();
        } catch (RuntimeException e) {
            throw new IOException(e);
        }
        if (camera == null) {
            throw new IOException("No back camera");
        }
        camera.setPreviewDisplay(holder);
        camera.setDisplayOrientation(90);
        Camera.Size size = camera.getParameters().getPreviewSize();
        cameraResolution = new Point(size.width, size.height);
    }

    public synchronized void closeDriver() {
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }

    public synchronized void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public synchronized void stopPreview() {
        if (camera != null && previewing) {
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            previewing = false;
        }
    }

    /**
     * Torch on (openLight) or off (offLight) while the camera is open.
     */
    public synchronized void openLight() {
        setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
    }

    public synchronized void offLight() {
        setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
    }

    private void setFlashMode(String mode) {
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setFlashMode(mode);
            camera.setParameters(parameters);
        }
    }

    /**
     * Preview size in the camera's own (landscape) orientation, or null while the camera is closed.
     */
    public Point getCameraResolution() {
        return cameraResolution;
    }

    /**
     * The scan frame, centred across the portrait preview, or null while the camera is closed.
     */
    public Rect getFramingRect() {
        if (cameraResolution == null) {
            return null;
        }
        int left = (cameraResolution.y - FRAME_WIDTH) / 2;
        return new Rect(left, FRAME_MARGINTOP, left + FRAME_WIDTH, FRAME_MARGINTOP + FRAME_HEIGHT);
    }

    /**
     * Sends the next preview frame to handler as message what, with the frame's bytes (NV21) as
     * obj and its width and height as arg1 and arg2.
     */
    public synchronized void requestPreviewFrame(final Handler handler, final int what) {
        if (camera != null && previewing) {
            camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] data, Camera camera) {
                    handler.obtainMessage(what, cameraResolution.x, cameraResolution.y, data).sendToTarget();
                }
            });
        }
    }

    /**
     * Focuses once and then sends handler the empty message what.
     */
    public synchronized void requestAutoFocus(final Handler handler, final int what) {
        if (camera != null && previewing) {
            camera.autoFocus(new Camera.AutoFocusCallback() {
                @Override
                public void onAutoFocus(boolean success, Camera camera) {
                    handler.sendEmptyMessageDelayed(what, AUTO_FOCUS_INTERVAL_MS);
                }
            });
        }
    }
}
