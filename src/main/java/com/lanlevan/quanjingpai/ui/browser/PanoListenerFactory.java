package com.lanlevan.quanjingpai.ui.browser;

import com.player.panoplayer.IPanoPlayerListener;

/**
 * Player listeners of the camera preview screens.
 */
public class PanoListenerFactory {

    /**
     * The listener the player reports to: the screen itself, which implements all events.
     */
    public static IPanoPlayerListener create(IPanoPlayerListener screen) {
        return screen;
    }
}
