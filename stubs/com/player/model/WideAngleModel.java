/*
 * Stand-in for the panorama player library's wide-angle mesh (OpenGL, not available here).
 */
package com.player.model;

import android.content.Context;
import android.graphics.Bitmap;

public class WideAngleModel extends PanoModel {

    public Bitmap bitmap;

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void uploadTexture(Context context) {
    }
}
