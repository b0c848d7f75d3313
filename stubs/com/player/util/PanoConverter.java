// Stand-in for the maker's panorama player SDK (not served by Maven Central): PanoConverter.
package com.player.util;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Turns a camera picture into the 2:1 panorama the cloud takes: here the picture scaled to twice
 * as wide as high (the SDK's lens unwarping is not available).
 */
public class PanoConverter {

    public PanoConverter(Context context) {
    }

    /**
     * @param bitmap the picture; null gives null
     * @param type   the camera's kind of picture (not used here)
     */
    public Bitmap convert(Bitmap bitmap, int type) {
        if (bitmap == null) {
            return null;
        }
        int height = bitmap.getHeight();
        return Bitmap.createScaledBitmap(bitmap, height * 2, height, true);
    }
}
