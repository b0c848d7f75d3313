/*
 * Decodes an image at a power-of-two sample size, then scales it to fit the limits exactly.
 */
package com.lanlevan.module.libs;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Bitmap down-scaling.
 */
public class BitmapUtils {

    /**
     * Decodes the image file scaled down (keeping its aspect ratio) to fit within maxWidth x
     * maxHeight; null when the file can't be decoded.
     */
    public static Bitmap compressImageByScale(String path, int maxWidth, int maxHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        // Doubles the sample only while both halved sides stay at or above the limit; 4000x3000
        // into 1000x1000 stops at 2, giving 2000x1500.
        while (options.outWidth / (sample * 2) >= maxWidth && options.outHeight / (sample * 2) >= maxHeight) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        // For 2000x1500 this is min(0.5, 0.667) = 0.5, giving 1000x750; a factor of 1 or more
        // returns the bitmap as is.
        float scale = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
        if (scale >= 1) {
            return bitmap;
        }
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                Math.round(bitmap.getHeight() * scale), true);
        // createScaledBitmap may return its source, which must not be recycled.
        if (scaled != bitmap) {
            bitmap.recycle();
        }
        return scaled;
    }
}
