package com.player.panoplayer;

import android.view.SurfaceView;

/**
 * Hooks into the player's drawing of each frame.
 */
public interface IProcessHookListener {

    void onSurfaceCreated(SurfaceView view);

    void onSurfaceChanged(SurfaceView view, int width, int height);

    void onDrawFrameBefore(SurfaceView view);

    void onDrawFrameAfter(SurfaceView view);
}
