/*
 * Stand-in for ijkplayer (tv.danmaku.ijk.media.player, not served by Maven Central): the media
 * player interface, with the members the code calls.
 */
package tv.danmaku.ijk.media.player;

public interface IMediaPlayer {

    int getVideoWidth();

    int getVideoHeight();

    interface OnPreparedListener {
        void onPrepared(IMediaPlayer mp);
    }
}
