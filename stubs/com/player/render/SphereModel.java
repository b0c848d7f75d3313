/*
 * Stand-in for the panorama player library's sphere mesh (OpenGL, not available here): keeps
 * what the sphere plugin loads into it; draws nothing.
 */
package com.player.render;

import android.content.Context;
import android.graphics.Bitmap;

import com.player.media.ImageBuffer;
import com.player.model.PanoModel;
import com.player.panoplayer.ViewMode;
import com.player.util.GLTexture;

public class SphereModel extends PanoModel {

    public boolean bufferMode;
    public GLTexture yTexture;
    public ViewMode viewMode = ViewMode.VIEWMODE_DEF;
    public float scale = 1f;
    public boolean clear = true;
    public ImageBuffer buffer;

    public void setScale(float scale) {
        this.scale = scale;
    }

    /** Holds the bitmap as the texture; false when there is nothing to show. */
    public boolean loadBitmap(Bitmap bitmap) {
        if (yTexture == null) yTexture = new GLTexture();
        yTexture.setBitmap(bitmap);
        return bitmap != null && !bitmap.isRecycled();
    }

    public void loadBuffer(ImageBuffer buffer) {
        this.buffer = buffer;
    }

    public void loadSegment(Bitmap bitmap, int index) {
        loadBitmap(bitmap);
    }

    public void setClear(boolean clear) {
        this.clear = clear;
    }

    public void initialize(Context context) {
    }
}
