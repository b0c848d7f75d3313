/*
 * Stand-in for ijkplayer (tv.danmaku.ijk.media.player, not served by Maven Central; decoding is
 * native): a player that accepts a source, reports itself prepared and keeps its play state and
 * volume. It decodes and plays no sound.
 */
package tv.danmaku.ijk.media.player;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

public class IjkMediaPlayer implements IMediaPlayer {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnPreparedListener onPreparedListener;
    private Uri source;
    private boolean looping, playing, released;
    private float leftVolume = 1f, rightVolume = 1f;
    private long position;

    public void setDataSource(Context context, Uri uri) throws IOException {
        source = uri;
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    /** Reports prepared on the main thread once a source is set. */
    public void prepareAsync() {
        if (source == null) throw new IllegalStateException("no data source");
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!released && onPreparedListener != null) onPreparedListener.onPrepared(IjkMediaPlayer.this);
            }
        });
    }

    public void start() {
        playing = true;
    }

    public void pause() {
        playing = false;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void seekTo(long msec) {
        position = msec;
    }

    public void setVolume(float left, float right) {
        leftVolume = left;
        rightVolume = right;
    }

    public void resetListeners() {
        onPreparedListener = null;
    }

    public void release() {
        released = true;
        playing = false;
    }

    @Override
    public int getVideoWidth() {
        return 0;
    }

    @Override
    public int getVideoHeight() {
        return 0;
    }
}
