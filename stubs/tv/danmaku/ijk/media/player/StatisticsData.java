/*
 * Stand-in for the vendor build of ijkplayer (tv.danmaku.ijk.media.player, not served by Maven
 * Central): playback statistics handed to the video plugin listener.
 */
package tv.danmaku.ijk.media.player;

public class StatisticsData {

    public long bitRate;
    public float fps;
}
