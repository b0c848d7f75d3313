package com.player.panoplayer.music;

/**
 * A music player the MusicManager keeps: background music of the description or a scene, or the
 * sound of a hotspot. The id tells them apart.
 */
public abstract class AbsMusicPlayer {

    public enum PlayerState {
        None,
        Stop,
        Playing,
        Pause
    }

    protected PlayerState state = PlayerState.None;

    public PlayerState getState() {
        return state;
    }

    public abstract String getId();

    public abstract void initPlayer();

    public abstract boolean startBackgroundMusic();

    public abstract boolean stopBackgroundMusic();

    public abstract boolean pauseBackgroundMusic();

    public abstract boolean resumeBackgroundMusic();

    public abstract void release();

    public abstract void setBackgroundVolume(float volume);
}
