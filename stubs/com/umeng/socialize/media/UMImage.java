// Stand-in for UMeng Social SDK (not served by Maven Central): UMImage, an image to share.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;

/**
 * An image given as a bitmap, a URL or a file, with an optional thumbnail.
 */
public class UMImage {

    public final Bitmap bitmap;
    /** URL or file path; null for a bitmap. */
    public final String location;
    public UMImage thumb;

    public UMImage(Context context, Bitmap bitmap) {
        this.bitmap = bitmap;
        this.location = null;
    }

    public UMImage(Context context, String url) {
        this.bitmap = null;
        this.location = url;
    }

    public UMImage(Context context, File file) {
        this.bitmap = null;
        this.location = file.getAbsolutePath();
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }
}
