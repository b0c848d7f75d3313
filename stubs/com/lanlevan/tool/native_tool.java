package com.lanlevan.tool;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;

/**
 * Stand-in for the native frame decoder (JNI library, not served by Maven Central): decodes the
 * frame with the platform image decoder and draws it scaled into the bitmap. Data the platform
 * cannot decode (a raw H.264 frame) leaves the bitmap unchanged.
 */
public class native_tool {
    public static void decodeIdrData(byte[] idr, Bitmap out) {
        Bitmap frame = BitmapFactory.decodeByteArray(idr, 0, idr.length);
        if (frame != null) {
            new Canvas(out).drawBitmap(frame, null, new Rect(0, 0, out.getWidth(), out.getHeight()), null);
            frame.recycle();
        }
    }
}
