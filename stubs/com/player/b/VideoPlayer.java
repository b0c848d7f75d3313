/*
 * Stand-in for the panorama player library's hotspot video texture player (native decoding into
 * GL, not available here): keeps its source; decodes nothing.
 */
package com.player.b;

import android.content.Context;

import com.player.panoplayer.PanoPlayer;

public class VideoPlayer {

    public final String path;
    private boolean released;

    public VideoPlayer(PanoPlayer player, Context context, String path) {
        this.path = path;
    }

    public void release() {
        released = true;
    }

    public boolean isReleased() {
        return released;
    }
}
