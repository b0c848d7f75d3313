/*
 * Stand-in for ZBar's native decoder (com.zbar.lib, a JNI library, not served by Maven Central):
 * finds and reads a bar code in an 8-bit greyscale image with ZXing, which is on the class path.
 */
package com.zbar.lib;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;

public class ZbarManager {

    /**
     * Decodes the first width*height bytes of data as a luminance image, only inside the rectangle
     * (x, y, cwidth, cheight) when isCrop is set; the rectangle is cut to the image. Returns the
     * code's text, or null when no code is found.
     */
    public String decode(byte[] data, int width, int height, boolean isCrop, int x, int y, int cwidth, int cheight) {
        int left = isCrop ? Math.max(0, x) : 0;
        int top = isCrop ? Math.max(0, y) : 0;
        int right = isCrop ? Math.min(width, x + cwidth) : width;
        int bottom = isCrop ? Math.min(height, y + cheight) : height;
        if (right <= left || bottom <= top) {
            return null;
        }
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height,
                left, top, right - left, bottom - top, false);
        try {
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
        } catch (ReaderException e) {
            return null;
        }
    }
}
