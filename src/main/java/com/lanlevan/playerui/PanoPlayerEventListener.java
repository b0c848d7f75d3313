/*
 * Callback set for a panorama player view: scene clicks, scene entry, scene errors, loading, and
 * video plugin errors, progress and status changes.
 */
package com.lanlevan.playerui;

import com.player.e.a.Scene;
import com.player.panoplayer.PanoPlayer;

/**
 * Pano 播放器事件监听
 */
public interface PanoPlayerEventListener {
    void onPanoClicked();

    void onPanoEntered(Scene panoData);

    void onPanoError(PanoPlayer.PanoPlayerErrorCode errorCode);

    void onPanoLoading();

    void onVideoError(PanoPlayer.PanoPlayerErrorStatus errorStatus);

    void onVideoProgress(int current, int total, int cachePercent);

    void onVideoStatus(PanoPlayer.PanoVideoPluginStatus videoStatus);
}
