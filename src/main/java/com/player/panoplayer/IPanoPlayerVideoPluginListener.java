package com.player.panoplayer;

import tv.danmaku.ijk.media.player.StatisticsData;

/**
 * Events of the video plugin. Progress comes as (position, buffered, duration), all in ms.
 */
public interface IPanoPlayerVideoPluginListener {

    void PluginVideoOnInit();

    void PluginVideoOnStatusChanged(PanoPlayer.PanoVideoPluginStatus status);

    void PluginVideoOnProgressChanged(int current, int total, int cachePercent);

    void PluginVideoOnSeekFinished();

    void PluginVideOnPlayerError(PanoPlayer.PanoPlayerErrorStatus errorStatus, String message);

    void PluginVideoOnStatisticsChanged(StatisticsData statisticsData);
}
