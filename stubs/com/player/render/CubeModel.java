/*
 * Stand-in for the panorama player library's cube mesh (OpenGL, not available here): keeps the
 * faces loaded into it.
 */
package com.player.render;

import android.content.Context;
import android.graphics.Bitmap;

import com.player.data.pano.ImageData;
import com.player.model.Model;

public class CubeModel extends Model {

    /** Front, back, left, right, up, down, preview. */
    public final Bitmap[] faces = new Bitmap[7];
    public ImageData imageData;
    public boolean initialized;

    public void loadFace(Bitmap bitmap, int index) {
        faces[index] = bitmap;
    }

    public void setImageData(ImageData data) {
        imageData = data;
    }

    public void initialize(Context context) {
        initialized = true;
    }
}
