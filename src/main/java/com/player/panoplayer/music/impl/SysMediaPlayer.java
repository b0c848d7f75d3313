/*
 * Wraps Android's MediaPlayer as an AbsMusicPlayer for one MusicInfo track on the music stream.
 * Unlike IjkMusicPlayerImpl, the constructor calls initPlayer, so asynchronous preparation starts
 * as soon as the object exists. onPrepared applies the track volume. It then starts playback when
 * autoPlay is set or start was requested earlier, and otherwise rewinds and marks Stop. Playback
 * state lives in the inherited state field, which start, pause and stop check before they act.
 */
package com.player.panoplayer.music.impl;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.player.data.entity.MusicInfo;
import com.player.panoplayer.music.AbsMusicPlayer;
import com.player.panoplayer.music.Type;
import com.player.util.LogUtil;

public class SysMediaPlayer extends AbsMusicPlayer implements
        MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener {
    private static final String TAG = "SysMediaPlayer";
    public Context mContext;
    private MusicInfo music;


    // Background Music Player
    public MediaPlayer mediaPlayer;
    public Type musicType;
    public String name;

    // Background Music Volume
    private float mLeftVolume;
    private float mRightVolume;
    public boolean isLoop;

    public SysMediaPlayer(Context context, MusicInfo musicInfo, String name, boolean isLoop, Type musicType) {
        this.mContext = context;
        this.music = musicInfo;
        this.musicType = musicType;
        this.name = name;
        mLeftVolume = musicInfo.volume;
        mRightVolume = musicInfo.volume;
        this.state = PlayerState.Stop;
        this.isLoop = isLoop;
        initPlayer();
    }

    @Override
    public String getId() {
        return name;
    }

    @Override
    public void initPlayer() {
        // Each call builds a new MediaPlayer and clears isPrepared, so start is refused until this
        // player's onPrepared arrives.
        isPrepared = false;
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(music.url);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnBufferingUpdateListener(this);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setLooping(isLoop);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            LogUtil.logException(TAG, e);
            if (null != mediaPlayer) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
            state = PlayerState.None;
        }

    }

    private boolean startRequested = false;
    private boolean isPrepared = false;

    @Override
    public boolean startBackgroundMusic() {
        // While preparation is pending, the request is only recorded and false is returned;
        // onPrepared then starts playback.
        startRequested = true;
        if (null != mediaPlayer && isPrepared && !isPlaying()) {
            mediaPlayer.start();
            state = PlayerState.Playing;
            LogUtil.info(TAG, "startBackgroundMusic");
            return true;
        }
        return false;
    }

    @Override
    public boolean stopBackgroundMusic() {
        // Stop is a pause plus a rewind, leaving the player prepared so that start can play again
        // from zero.
        if (null != mediaPlayer && (isPlaying() || state == PlayerState.Pause)) {
            mediaPlayer.pause();
            mediaPlayer.seekTo(0);
            state = PlayerState.Stop;
            LogUtil.info(TAG, "stopBackgroundMusic");
            return true;
        }
        return false;
    }

    @Override
    public boolean pauseBackgroundMusic() {
        if (null != mediaPlayer && isPlaying()) {
            mediaPlayer.pause();
            state = PlayerState.Pause;
            return true;
        }
        return false;
    }

    @Override
    public boolean resumeBackgroundMusic() {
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
        if (null != mediaPlayer) {
            // Nulling mediaPlayer and clearing isPrepared make start return false until initPlayer
            // is called again.
            mediaPlayer.stop();
            mediaPlayer.release();
            state = PlayerState.None;
            isPrepared = false;
            mediaPlayer = null;
        }
    }

    /**
     * This Function should set the background music sound size
     *
     * @param volume The volume to set
     */
    @Override
    public void setBackgroundVolume(float volume) {
        // Stored for both channels and applied at once if a player exists; onPrepared later
        // replaces it with music.volume.
        mLeftVolume = mRightVolume = volume;
        if (null != mediaPlayer) {
            mediaPlayer.setVolume(mLeftVolume, mRightVolume);
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int bufferingProgress) {
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        if (null != mediaPlayer) {
            isPrepared = true;
            setBackgroundVolume(music.volume);
            if (music.autoPlay || startRequested) {
                // Starts through mp directly instead of startBackgroundMusic, so state has to be
                // set here by hand.
                mp.start();
                startRequested = false;
                state = PlayerState.Playing;
            } else {
                // Rewinds without starting, so the prepared player waits at zero with state Stop.
                mp.seekTo(0);
                state = PlayerState.Stop;
            }
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        LogUtil.error(TAG, "onError() :what-->" + what + "\textra-->" + extra);
        // Returning true marks the error as handled, so MediaPlayer does not follow it with an
        // OnCompletion callback.
        return true;
    }


}
