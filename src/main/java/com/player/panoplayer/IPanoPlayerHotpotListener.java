package com.player.panoplayer;

import com.player.data.entity.Hotspot;

/**
 * Taps on hotspots: before the hotspot acts, and after it with its target (or null).
 */
public interface IPanoPlayerHotpotListener {

    void PanoPlayOnTapBeforeHotPot(Hotspot hotspot);

    void PanoPlayOnTapAfterHotPot(Hotspot hotspot, String target);
}
