package com.lanlevan.quanjingpai.application;

import com.lanlevan.quanjingpai.ui.spCamera.SPCamera;
import com.player.panoplayer.PanoPlayer;
import com.player.panoplayer.ViewMode;

/**
 * State shared by the older SP camera screens: the chosen view mode, whether the live view is on,
 * and what the camera is doing.
 */
public final class AppServices {

    public static ViewMode viewMode;
    public static boolean liveViewEnabled = true;
    public static SPCamera.MediaState mediaState;

    private AppServices() {
    }

    /**
     * Shows the player in the view mode; a null mode leaves it as it is.
     */
    public static void applyViewMode(PanoPlayer player, ViewMode mode) {
        if (player != null && mode != null) {
            player.setViewMode(mode);
        }
    }
}
