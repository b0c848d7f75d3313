/*
 * Stand-in for the panorama player library's textured pano mesh (OpenGL, not available here):
 * keeps the aspect ratio and image data; it is initialized once it has image data.
 */
package com.player.model;

import android.content.Context;

import com.player.data.pano.ImageData;

public class PanoModel extends Model {

    public float aspectRatio = 1f;
    protected ImageData imageData;

    public void setAspectRatio(float ratio) {
        aspectRatio = ratio;
    }

    public void initVideoTexture(Context context) {
    }

    public boolean isInitialized() {
        return imageData != null;
    }

    public void setImageData(ImageData data) {
        imageData = data;
    }
}
