package com.player.util;

/**
 * Loads one image for a hotspot view.
 */
public class ViewImageLoader extends ImageLoadTask {

    public ViewImageLoader(HotspotRenderable view) {
        super(view);
    }
}
