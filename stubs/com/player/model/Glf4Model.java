/*
 * Stand-in for the panorama player library's four-lens mesh (OpenGL, not available here).
 */
package com.player.model;

import android.content.Context;

import com.player.data.pano.PanoramaData;

public class Glf4Model extends PanoModel {

    public final PanoramaData data;

    public Glf4Model(PanoramaData data) {
        this.data = data;
    }

    public void init(Context context) {
    }

    public void draw(int texture, int width, int height) {
    }
}
