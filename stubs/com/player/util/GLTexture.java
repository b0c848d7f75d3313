/*
 * Stand-in for the panorama player library's GL texture (OpenGL, not available here): holds the
 * bitmap or external texture id it is given.
 */
package com.player.util;

import android.graphics.Bitmap;

public class GLTexture {

    public Bitmap bitmap;
    public int textureId;

    public void bind() {
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setTextureId(int textureId) {
        this.textureId = textureId;
    }

    public void release() {
        bitmap = null;
        textureId = 0;
    }
}
