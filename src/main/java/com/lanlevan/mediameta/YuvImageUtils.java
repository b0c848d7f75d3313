/*
 * Writes a raw NV21 frame held in a ByteBuffer to a JPEG file.
 */
package com.lanlevan.mediameta;

import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;

public class YuvImageUtils {

    /**
     * The buffer must be array-backed: array() throws for other buffers, and the catch turns that
     * into false. An NV21 frame of 640 by 480 needs 640*480*3/2 = 460800 bytes. The whole frame is
     * compressed at quality 100; if compression throws, the stream is closed and the partial file
     * is deleted before false is returned.
     */
    public static boolean generateYuvImageJpeg(ByteBuffer byteBufferImage, int width, int height, String jpegTempPath) {

        boolean flag = false;
        Log.i("ceshi", "width :" + width + ",height :" + height + "," + jpegTempPath);
        try {

            OutputStream outStream = new FileOutputStream(jpegTempPath);
            boolean written = false;
            try {

                YuvImage image = new YuvImage(byteBufferImage.array(), ImageFormat.NV21, width, height, null);

                Rect r = new Rect(0, 0, width, height);
                image.compressToJpeg(r, 100, outStream);
                written = true;
            } finally {
                outStream.close();
                if (!written) {
                    new File(jpegTempPath).delete();
                }
            }
            flag = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }
}
