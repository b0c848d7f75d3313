/*
 * Binds a PanoPlayerListener to the renderer of a DTPanoPlayerSurfaceView, translating the
 * renderer's callbacks into the module's own events, while load and release pass straight to the
 * view. setListener and setVideoListener each install one adapter on the renderer. Loading,
 * loaded, error and video state reach the listener through two methods, a generic one and a
 * pano-specific one; video progress and error status go through one.
 */
package com.lanlevan.module.panoplayer;

import android.content.Context;

import com.player.e.a.Scene;
import com.player.panoplayer.IPanoPlayerListener;
import com.player.panoplayer.IPanoPlayerVideoPluginListener;

import tv.danmaku.ijk.media.player.StatisticsData;

/**
 * Older player wrapper of the module: plays a DetuVr XML config in a player view and reports
 * loading, loaded and errors to a {@link PanoPlayerListener}.
 */
public class PanoPlayer {

    private final DTPanoPlayerSurfaceView view;

    public PanoPlayer(Context context, DTPanoPlayerSurfaceView view) {
        this.view = view;
    }

    public void setListener(final PanoPlayerListener listener) {
        view.getRender().setListener(new IPanoPlayerListener() {
            @Override
            public void PanoPlayOnLoading() {
                listener.onPlayLoading();
                listener.onPanoPlayerLoading();
            }

            @Override
            public void PanoPlayOnLoaded() {
                listener.onPlayLoaded();
                listener.onPanoPlayerLoaded();
            }

            @Override
            public void PanoPlayOnError(com.player.panoplayer.PanoPlayer.PanoPlayerErrorCode errorCode) {
                // Image load failures map to NETWORK_ERROR and every other error code to
                // DATA_ERROR; UNKNOWN_ERROR is never produced here.
                listener.onPlayError(errorCode == com.player.panoplayer.PanoPlayer.PanoPlayerErrorCode.PANO_IMAGE_LOAD_ERROR
                        ? ResultCode.NETWORK_ERROR : ResultCode.DATA_ERROR);
                listener.onPanoPlayerError(errorCode);
            }

            // Scene enter and leave events are not passed on.
            @Override
            public void PanoPlayOnEnter(Scene panoData) {
            }

            @Override
            public void PanoPlayOnLeave(Scene panoData) {
            }
        });
    }

    /**
     * The video's state, progress and errors, to the listener as well.
     */
    public void setVideoListener(final PanoPlayerListener listener) {
        view.getRender().setVideoPluginListener(new IPanoPlayerVideoPluginListener() {
            @Override
            public void PluginVideoOnInit() {
            }

            @Override
            public void PluginVideoOnStatusChanged(com.player.panoplayer.PanoPlayer.PanoVideoPluginStatus status) {
                // Maps by name: the renderer status minus its "VIDEO_STATUS_" prefix must equal a
                // PlayerStatus constant, e.g. VIDEO_STATUS_PAUSE gives PAUSE; a shorter name or
                // one with no matching constant makes substring or valueOf throw inside the
                // callback.
                listener.onVideoPlayStatusChanged(PlayerStatus.valueOf(status.name().substring("VIDEO_STATUS_".length())));
                listener.onPanoVideoPluginStatusChanged(status);
            }

            @Override
            public void PluginVideoOnProgressChanged(int current, int total, int cachePercent) {
                listener.onVideoPlayProgressChanged(current, total, cachePercent);
            }

            @Override
            public void PluginVideoOnSeekFinished() {
            }

            @Override
            public void PluginVideOnPlayerError(com.player.panoplayer.PanoPlayer.PanoPlayerErrorStatus errorStatus, String message) {
                // Only the error status is forwarded; the message string is dropped.
                listener.onPanoPlayerErrorStatus(errorStatus);
            }

            @Override
            public void PluginVideoOnStatisticsChanged(StatisticsData statisticsData) {
            }
        });
    }

    public void load(String xml) {
        view.playConfig(xml);
    }

    public void release() {
        view.release();
    }
}
