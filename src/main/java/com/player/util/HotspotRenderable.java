package com.player.util;

/**
 * A hotspot view that shows images loaded by URL.
 */
public interface HotspotRenderable extends ImageLoadListener {
}
