package com.lanlevan.quanjingpai.ui.cameras.preview;

import com.lanlevan.module.panoplayer.DTPanoPlayerSurfaceView;
import com.player.panoplayer.PanoPlayer;

/**
 * Plays the camera's live preview in the preview page's player view: loads a player XML, replays
 * it, stops and clears.
 */
public class PreviewController {

    private final DTPanoPlayerSurfaceView playerView;
    private boolean playing;

    public PreviewController(DTPanoPlayerSurfaceView playerView) {
        this.playerView = playerView;
    }

    public void playXml(String xml) {
        playerView.b();
        playerView.playConfig(xml);
        playing = true;
    }

    public void replay() {
        playerView.b();
        playerView.replay();
        playing = true;
    }

    /**
     * Pauses drawing; replay resumes it.
     */
    public void stopPlay() {
        playerView.a();
        playing = false;
    }

    /**
     * Stops and drops the loaded pano, so the next play loads again.
     */
    public void clear() {
        stopPlay();
        playerView.release();
    }

    public boolean isPlaying() {
        return playing;
    }

    public PanoPlayer getPanoPlayer() {
        return playerView.getPanoPlayer();
    }

    /**
     * Calibration of the loaded pano's image, or null before one is loaded.
     */
    public String getCalibration() {
        return getPanoPlayer().getCurrentPanoramaData() == null ? null : getPanoPlayer().getCurrentPanoramaData().image.calibration;
    }
}
