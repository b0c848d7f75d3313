package com.player.panoplayer;

import com.player.e.a.Scene;

/**
 * Load events of a PanoPlayer, delivered on the main thread. For each scene: loading, enter,
 * then loaded or error; leave when another scene replaces it.
 */
public interface IPanoPlayerListener {

    void PanoPlayOnLoading();

    void PanoPlayOnLoaded();

    void PanoPlayOnError(PanoPlayer.PanoPlayerErrorCode errorCode);

    void PanoPlayOnEnter(Scene panoData);

    void PanoPlayOnLeave(Scene panoData);
}
