package com.player.core;

import com.player.panoplayer.hotpot.HotspotView;

/**
 * Told when a hotspot's music starts or stops.
 */
public interface BackgroundMusicPlayerListener {

    void onPlay(HotspotView view);

    void onStop(HotspotView view);
}
