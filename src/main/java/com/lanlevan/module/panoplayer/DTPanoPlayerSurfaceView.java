package com.lanlevan.module.panoplayer;

import android.content.Context;
import android.util.AttributeSet;

import com.player.panoplayer.IScreenShot;
import com.player.panoplayer.PanoPlayer;
import com.player.panoplayer.PanoPlayerUrl;
import com.player.panoplayer.ViewMode;
import com.player.renderer.PanoPlayerSurfaceView;

/**
 * Older player view of the module: the renderer's surface view with a player made on demand,
 * which loads a DetuVr XML config or replays it.
 */
public class DTPanoPlayerSurfaceView extends PanoPlayerSurfaceView {

    public DTPanoPlayerSurfaceView(Context context) {
        super(context);
    }

    public DTPanoPlayerSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Loads a DetuVr XML config.
     */
    public void playConfig(String xml) {
        PanoPlayerUrl url = new PanoPlayerUrl();
        url.setXmlContent(xml);
        getRender().Play(url);
    }

    public void replay() {
        getRender().rePlay();
    }

    public void setGyroEnable(boolean enable) {
        getRender().setGyroEnable(enable);
    }

    public void release() {
        getRender().release();
    }

    public PanoPlayer getPanoPlayer() {
        return getRender();
    }

    /**
     * Which way a one-lens camera looked when it took the media.
     */
    public enum SphereDirection {
        Up, Down, Forward
    }

    /**
     * Sends the player's load, video and error events to the listener.
     */
    public void setPanoPlayerListener(PanoPlayerListener listener) {
        com.lanlevan.module.panoplayer.PanoPlayer player = new com.lanlevan.module.panoplayer.PanoPlayer(getContext(), this);
        player.setListener(listener);
        player.setVideoListener(listener);
    }

    /**
     * Plays a player XML config, or the config at a URL.
     */
    public void playUrl(String url) {
        PanoPlayerUrl playerUrl = new PanoPlayerUrl();
        if (url != null && url.trim().startsWith("<")) {
            playerUrl.setXmlContent(url);
        } else {
            playerUrl.setXmlUrl(url);
        }
        getRender().Play(playerUrl);
    }

    public boolean getPlayerGyroEnable() {
        return getRender().getGyroEnable();
    }

    public int getSouthWidth() {
        return getRender().getWidth();
    }

    public int getSouthHeight() {
        return getRender().getHeight();
    }

    public ViewMode getCurrentViewMode() {
        return getRender().getViewMode();
    }

    /**
     * Shows the media in the mode (the camera type and animation do not change it here).
     */
    public void setViewMode(int cameraType, ViewMode mode, boolean animated) {
        getRender().setViewMode(mode);
    }

    /**
     * Turns the view to look up, down or forward.
     */
    public void setSphereDirection(int cameraType, SphereDirection direction) {
        getRender().setVLookAt(direction == SphereDirection.Up ? 90f : direction == SphereDirection.Down ? -90f : 0f);
    }

    public void getScreenShot(IScreenShot callback) {
        getRender().getScreenShot(callback);
    }
}
