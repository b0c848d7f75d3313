/*
 * Wraps an IjkMediaPlayer as an AbsMusicPlayer for one MusicInfo track, creating the native player
 * lazily. startBackgroundMusic records the request and calls initPlayer, which prepares
 * asynchronously. onPrepared then applies the track volume and starts playback if autoPlay or a
 * pending request asks for it. Play, pause and stop are tracked in the inherited state field, and
 * release drops the player so the next start builds a new one.
 */
package com.player.panoplayer.music.impl;

import android.content.Context;
import android.net.Uri;

import com.player.data.entity.MusicInfo;
import com.player.panoplayer.music.AbsMusicPlayer;
import com.player.panoplayer.music.Type;
import com.player.util.LogUtil;

import java.io.IOException;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class IjkMusicPlayerImpl extends AbsMusicPlayer implements IMediaPlayer.OnPreparedListener {

    private static final String TAG = IjkMusicPlayerImpl.class.getSimpleName();
    public Context mContext;
    private MusicInfo music;

    // Background Music Player
    private IjkMediaPlayer mBgMusic;
    public Type musicType;
    public String name;

    // Background Music Volume
    private float mLeftVolume;
    private float mRightVolume;
    public boolean isLoop;

    public MusicInfo getMusic() {
        return music;
    }

    /**
     * Only stores settings; no player exists until initPlayer runs. Both channels are seeded from
     * the track volume, and state starts at Stop.
     */
    public IjkMusicPlayerImpl(Context context, MusicInfo musicInfo, String name, boolean isLoop, Type musicType) {
        this.mContext = context;
        this.music = musicInfo;
        this.musicType = musicType;
        this.name = name;
        mLeftVolume = musicInfo.volume;
        mRightVolume = musicInfo.volume;
        this.state = PlayerState.Stop;
        this.isLoop = isLoop;
    }

    @Override
    public String getId() {
        return name;
    }

    @Override
    public void initPlayer() {
        try {
            // The null check lets repeated start calls reuse the same player instead of preparing
            // another one.
            if (null == mBgMusic) {
                mBgMusic = new IjkMediaPlayer();
                // Looping, source and listener are all set before prepareAsync, because onPrepared
                // may arrive any time after it.
                mBgMusic.setLooping(isLoop);
                mBgMusic.setDataSource(mContext, Uri.parse(music.url));
                mBgMusic.setOnPreparedListener(this);
                mBgMusic.prepareAsync();
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * startRequested remembers a start call made before preparation finished; isPrepared blocks
     * start until onPrepared has run.
     */
    private boolean startRequested = false;
    private boolean isPrepared = false;

    @Override
    public boolean startBackgroundMusic() {
        startRequested = true;
        initPlayer();
        // Returns false if state is already Playing or the player is not prepared yet (onPrepared
        // then starts it). state is tracked here, not read back from the player.
        if (null != mBgMusic && isPrepared && !isPlaying()) {
            mBgMusic.start();
            state = PlayerState.Playing;
            LogUtil.info(TAG, "startBackgroundMusic");
            return true;
        }
        return false;
    }

    @Override
    public boolean stopBackgroundMusic() {
        // Stop pauses and rewinds instead of calling the player's stop, so the player stays
        // prepared and a later start plays from zero without preparing again.
        if (null != mBgMusic && (isPlaying() || state == PlayerState.Pause)) {
            mBgMusic.pause();
            mBgMusic.seekTo(0);
            state = PlayerState.Stop;
            LogUtil.info(TAG, "stopBackgroundMusic");
            return true;
        }
        return false;
    }

    @Override
    public boolean pauseBackgroundMusic() {
        if (null != mBgMusic && isPlaying()) {
            mBgMusic.pause();
            state = PlayerState.Pause;
            return true;
        }
        return false;
    }

    @Override
    public boolean resumeBackgroundMusic() {
        // Delegates to start; after a pause playback continues at the paused position, and after a
        // stop it begins at zero because stop rewound the player.
        if (!isPlaying()) {
            return startBackgroundMusic();
        }
        return false;
    }

    public synchronized boolean isPlaying() {
        return state == PlayerState.Playing;
    }

    @Override
    public void release() {
        // Listeners are cleared before the native player is released. isPrepared and mBgMusic are
        // reset so that a later start calls initPlayer again and waits for a fresh onPrepared.
        if (null != mBgMusic) {
            mBgMusic.resetListeners();
            mBgMusic.release();
            isPrepared = false;
            state = PlayerState.None;
            mBgMusic = null;
        }
    }

    /**
     * This Function should set the background music sound size
     *
     * @param volume The volume to set
     */
    @Override
    public void setBackgroundVolume(float volume) {
        // Both channels get the same value, which is stored even without a player; onPrepared
        // later overwrites it with music.volume.
        mLeftVolume = mRightVolume = volume;
        if (null != mBgMusic) {
            mBgMusic.setVolume(mLeftVolume, mRightVolume);
        }
    }

    @Override
    public synchronized void onPrepared(IMediaPlayer mediaPlayer) {
        if (null != mBgMusic) {
            isPrepared = true;
            setBackgroundVolume(music.volume);
            // Calling startBackgroundMusic works here because isPrepared is now true and mBgMusic
            // exists, so initPlayer does nothing. The flag is cleared afterwards because that call
            // sets it again.
            if (music.autoPlay || startRequested) {
                startBackgroundMusic();
                startRequested = false;
            } else {
                // Only acts when state is Playing or Pause. Otherwise the player stays prepared and idle.
                stopBackgroundMusic();
            }
        }
    }


}
