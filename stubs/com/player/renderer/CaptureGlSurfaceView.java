/*
 * Stand-in for the panorama player library's capture GL surface (OpenGL, not available here):
 * a plain SurfaceView.
 */
package com.player.renderer;

import android.content.Context;
import android.view.SurfaceView;

public class CaptureGlSurfaceView extends SurfaceView {

    public CaptureGlSurfaceView(Context context) {
        super(context);
    }
}
