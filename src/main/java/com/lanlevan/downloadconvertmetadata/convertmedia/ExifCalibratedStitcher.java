/*
 * Stitches one image into a panorama, taking the calibration string from the image's own EXIF
 * data. stitch reads the EXIF of the source path. It accepts the lens-model tag, or else the
 * lens-specs tag, if it starts with "6_", and stores it trimmed. If neither matches, it reports
 * STITCH_PARAM_ERROR and returns without calling stitchImage. Progress and state events from
 * ReVideoStitch pass to the listener set with setListener, read at each event.
 */
package com.lanlevan.downloadconvertmetadata.convertmedia;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.Log;

import com.lanlevan.downloadconvertmetadata.convertmedia.sephiroth.ExifInterface;
import com.lanlevan.remux.DeviceId;
import com.lanlevan.remux.IVideoStitchListener;
import com.lanlevan.remux.ReVideoStitch;
import com.lanlevan.remux.RetCode;
import com.lanlevan.remux.StitchParam;

import java.io.IOException;

public class ExifCalibratedStitcher {
    private final String tag = ExifCalibratedStitcher.class.getSimpleName();
    private Context context;

    private ReVideoStitch stitcher;
    private IVideoStitchListener listener;

    public ExifCalibratedStitcher(Context context) {
        this.context = context;
        stitcher = null;
        listener = null;
    }

    public void setListener(IVideoStitchListener listener) {
        this.listener = listener;
    }

    /**
     * Stitch automatically calibrated by the calibration information from its TAG_LENS_SPECS and TAG_LENS_MODEL of the image
     */
    public void stitch(String path, String savePath, int panoWidth, int panoHeight, DeviceId deviceId) {
        stitcher = new ReVideoStitch();
        StitchParam param = new StitchParam();
        param.path = path;
        param.savePath = savePath;
        param.panoWidth = panoWidth;
        param.panoHeight = panoHeight;
        /* get some informations about the cioncrete image */
        ExifInterface exifInterface = new ExifInterface();
        try {
            // A read failure is only printed. The tag lookups below still run on whatever the
            // interface holds.
            exifInterface.readExif(path, 63);
        } catch (IOException e) {
            e.printStackTrace();
        }
        String calibration = exifInterface.getTagStringValue(ExifInterface.TAG_LENS_MODEL);
        // The prefix is tested on the raw value, but the trimmed value is stored.
        if (calibration != null && calibration.startsWith("6_")) {
            Log.i(tag, "calib TAG_LENS_MODEL :" + calibration.trim());
            param.calibration = calibration.trim();
        } else {
            calibration = exifInterface.getTagStringValue(ExifInterface.TAG_LENS_SPECS);
            if (calibration != null && calibration.startsWith("6_")) {
                Log.i(tag, "calib TAG_LENS_SPECS :" + calibration.trim());
                param.calibration = calibration.trim();
            } else {
                Log.i(tag, "calib no exist!");
                if (listener != null) {
                    listener.onVideoStitchStateChanged(RetCode.STITCH_PARAM_ERROR);
                }
                // Returns before any listener or stitchImage call on the stitcher made above, so
                // nothing runs for this image.
                return;
            }
        }
        // deviceId is set only once a calibration was found.
        param.deviceId = deviceId;

        stitcher.setListener(new IVideoStitchListener() {
            @Override
            public void onVideoStitchProgressChanged(int progress) {
                if (listener != null) {
                    listener.onVideoStitchProgressChanged(progress);
                }
            }

            @Override
            public void onVideoStitchStateChanged(RetCode retCode) {
                if (listener != null) {
                    listener.onVideoStitchStateChanged(retCode);
                }
            }
        });
        // stitchImage is used for a still image, not startStitchVideo.
        stitcher.stitchImage(param);
    }

    public void reset() {
    }

    /**
     * If width exceeds 3000 or height exceeds 1500, both axes are scaled by 3000/width. For
     * example, 6000x3000 gives 0.5 and a 3000x1500 copy. Otherwise an unscaled copy is returned.
     */
    private static Bitmap scaleBitmap(Bitmap bitmap) {
        Matrix matrix = new Matrix();
        if (bitmap.getWidth() > 3000 || bitmap.getHeight() > 1500) {
            float scale = 3000.0f / bitmap.getWidth();
            matrix.postScale(scale, scale);
        } else {
            matrix.postScale(1.0f, 1.0f);
        }
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

}
