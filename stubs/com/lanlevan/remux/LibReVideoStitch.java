package com.lanlevan.remux;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stand-in for libReVideoStitch (the app's native panorama stitcher, not served by Maven Central):
 * the picture stitch of {@link ReVideoStitch#stitchImage}, which a host without the library binds
 * in its place (Robolectric: a shadow of ReVideoStitch). The picture is laid out at the panorama
 * size and written as a JPEG; the lens-to-sphere mapping of the real stitcher is not done.
 */
public class LibReVideoStitch {

    /**
     * Writes param.path at panoWidth × panoHeight as a JPEG to param.savePath, on the caller's
     * thread.
     */
    public static RetCode stitchImage(StitchParam param) {
        Bitmap picture = BitmapFactory.decodeFile(param.path);
        if (picture == null) {
            return RetCode.OTHER_ERROR;
        }
        try (FileOutputStream out = new FileOutputStream(param.savePath)) {
            Bitmap.createScaledBitmap(picture, param.panoWidth, param.panoHeight, true).compress(Bitmap.CompressFormat.JPEG, 100, out);
            return RetCode.OK;
        } catch (IOException e) {
            return RetCode.OTHER_ERROR;
        }
    }
}
