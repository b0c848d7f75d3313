/*
 * Stand-in for the panorama player library's video decoder plane (ijkplayer decoding into a GL
 * texture; native, not available here). It decodes nothing: it reads the size and length of a
 * local MP4 from its header, runs a playback clock and raises the video plugin events a decoder
 * would (init, status, progress).
 */
package com.player.media;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.player.data.pano.PanoramaData;
import com.player.panoplayer.IPanoPlayerVideoPluginListener;
import com.player.panoplayer.OptionValue;
import com.player.panoplayer.PanoPlayer;
import com.player.panoplayer.PanoPlayer.PanoVideoPluginStatus;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaMeta;

public class MediaPlayerPlane implements IMediaPlayer {

    private static final int TICK_MS = 500;

    public interface PlayerCallback {
        void run(IMediaPlayer player);
    }

    public boolean closeVolume;
    private final PanoPlayer panoPlayer;
    private final String url;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final IjkMediaMeta meta = new IjkMediaMeta();
    private IPanoPlayerVideoPluginListener listener;
    private PlayerCallback sizeCallback;
    private boolean hwDecoder = true;
    private int startAt;
    private boolean prepared, playing, released;
    private int width, height, duration, position;
    private long lastTick;

    public MediaPlayerPlane(PanoPlayer panoPlayer, Context context, PanoramaData data) {
        this(panoPlayer, context, data.imageData.url, data.imageData.type);
    }

    public MediaPlayerPlane(PanoPlayer panoPlayer, Context context, String url, int type) {
        this.panoPlayer = panoPlayer;
        this.url = url;
    }

    /** Takes "hw_decoder" (true/false) and "seek-at-start" (ms). */
    public void setOptions(List<OptionValue> options) {
        if (options == null) return;
        for (OptionValue o : options) {
            if ("hw_decoder".equalsIgnoreCase(o.key)) hwDecoder = Boolean.parseBoolean(o.value);
            else if ("seek-at-start".equalsIgnoreCase(o.key)) startAt = Integer.parseInt(o.value);
        }
    }

    public void setVideoPluginListener(IPanoPlayerVideoPluginListener listener) {
        this.listener = listener;
    }

    public void setVideoSizeCallback(PlayerCallback callback) {
        sizeCallback = callback;
    }

    /** Reads the header, then reports init and starts playing, as ijk does after prepareAsync. */
    public void prepare() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (released) return;
                readHeader();
                prepared = true;
                position = Math.min(startAt, duration > 0 ? duration : startAt);
                if (sizeCallback != null) sizeCallback.run(MediaPlayerPlane.this);
                if (listener != null) listener.PluginVideoOnInit();
                start();
            }
        });
    }

    /** Reads width, height and length from the "tkhd"/"mvhd" boxes of a local MP4. */
    private void readHeader() {
        if (url == null) return;
        String path = url.startsWith("file://") ? url.substring(7) : url;
        if (path.contains("://")) return;
        try (DataInputStream in = new DataInputStream(new FileInputStream(path))) {
            // Only the first 4 MiB (4 << 20 = 4194304 bytes) is scanned, so a file whose moov box
            // lies further in reports size and length 0, where a real decoder would still play it.
            byte[] data = new byte[(int) Math.min(new java.io.File(path).length(), 4 << 20)];
            in.readFully(data);
            for (int i = 4; i + 8 < data.length; i++) {
                if (data[i] == 'm' && data[i + 1] == 'v' && data[i + 2] == 'h' && data[i + 3] == 'd' && duration == 0) {
                    int v = data[i + 4], p = i + 8 + (v == 1 ? 16 : 8);
                    long scale = readInt(data, p);
                    long len = v == 1 ? (readInt(data, p + 4) << 32) | readInt(data, p + 8) : readInt(data, p + 4);
                    if (scale > 0) duration = (int) (len * 1000 / scale);
                } else if (data[i] == 't' && data[i + 1] == 'k' && data[i + 2] == 'h' && data[i + 3] == 'd' && width == 0) {
                    int p = i + 4 + (data[i + 4] == 1 ? 88 : 76);
                    width = (int) (readInt(data, p) >> 16);
                    height = (int) (readInt(data, p + 4) >> 16);
                }
            }
        } catch (IOException | RuntimeException e) {
            meta.tags.put("error", String.valueOf(e.getMessage()));
        }
    }

    private static long readInt(byte[] d, int p) {
        return p + 4 > d.length ? 0 : ((d[p] & 0xffL) << 24) | ((d[p + 1] & 0xff) << 16) | ((d[p + 2] & 0xff) << 8) | (d[p + 3] & 0xff);
    }

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!playing) return;
            long now = SystemClock.uptimeMillis();
            position += (int) (now - lastTick);
            lastTick = now;
            if (duration > 0 && position >= duration) {
                position = duration;
                playing = false;
                progress();
                status(PanoVideoPluginStatus.VIDEO_STATUS_FINISH);
                return;
            }
            progress();
            handler.postDelayed(this, TICK_MS);
        }
    };

    private void progress() {
        if (listener != null) listener.PluginVideoOnProgressChanged(position, duration, duration);
    }

    private void status(PanoVideoPluginStatus s) {
        if (listener != null) listener.PluginVideoOnStatusChanged(s);
    }

    public boolean isPrepared() {
        return prepared;
    }

    public boolean isFrameAvailable() {
        return prepared && !released;
    }

    public void updateTexture() {
    }

    /**
     * A fixed texture id of 1, with no GL texture created or filled, unlike the library's plane,
     * which returns the texture its decoder draws into.
     */
    public int getVideoTexture() {
        return 1;
    }

    public IjkMediaMeta getMediaMeta() {
        return meta;
    }

    public void setLogLevel(int level) {
    }

    public void setOption(int category, String name, String value) {
        if ("seek-at-start".equalsIgnoreCase(name)) startAt = Integer.parseInt(value);
    }

    public void setOption(int category, String name, long value) {
        setOption(category, name, String.valueOf(value));
    }

    public int getCurrentPosition() {
        return position;
    }

    public int getDuration() {
        return duration;
    }

    /**
     * Buffering is a fixed answer here: the whole length counts as buffered and the percent reads
     * 100 once prepared, as nothing is read ahead, while a real player reports how far it has
     * buffered.
     */
    public int getBufferingTime() {
        return duration;
    }

    public int getReadBufferingPercent() {
        return prepared ? 100 : 0;
    }

    @Override
    public int getVideoWidth() {
        return width;
    }

    @Override
    public int getVideoHeight() {
        return height;
    }

    public void start() {
        if (!prepared || released || playing) return;
        if (duration > 0 && position >= duration) position = 0;
        playing = true;
        lastTick = SystemClock.uptimeMillis();
        status(PanoVideoPluginStatus.VIDEO_STATUS_PLAYING);
        panoPlayer.requestRender();
        handler.postDelayed(tick, TICK_MS);
    }

    public void pause() {
        if (!playing) return;
        playing = false;
        handler.removeCallbacks(tick);
        status(PanoVideoPluginStatus.VIDEO_STATUS_PAUSE);
    }

    public void resume() {
        start();
    }

    public void stop() {
        if (!prepared) return;
        playing = false;
        handler.removeCallbacks(tick);
        position = 0;
        status(PanoVideoPluginStatus.VIDEO_STATUS_STOP);
    }

    public void seekTo(int msec) {
        position = duration > 0 ? Math.max(0, Math.min(msec, duration)) : Math.max(0, msec);
        lastTick = SystemClock.uptimeMillis();
        if (listener != null) listener.PluginVideoOnSeekFinished();
        progress();
    }

    public void replay() {
        position = 0;
        start();
    }

    public void reset(boolean keepListener) {
        stop();
        prepared = false;
        if (!keepListener) listener = null;
    }

    public void release() {
        released = true;
        playing = false;
        prepared = false;
        handler.removeCallbacksAndMessages(null);
    }

    public boolean isHardwareDecoding() {
        return hwDecoder;
    }
}
