/*
 * Adapts SysMediaPlayer to plain play, stop, pause and resume calls that forward to its
 * background-music operations, and translates its own MusicType into the player's Type.
 */
package com.player.core;

import android.content.Context;

import com.player.data.entity.MusicInfo;
import com.player.panoplayer.music.Type;
import com.player.panoplayer.music.impl.SysMediaPlayer;

/**
 * A music player with plain play/stop/pause/resume, over the platform MediaPlayer.
 */
public class BackgroundMusicPlayer extends SysMediaPlayer {

    public enum MusicType {
        BackgroundMusic,
        HotMusic
    }

    public BackgroundMusicPlayer(Context context, MusicInfo info, String id, boolean loop, MusicType type) {
        // HotMusic maps to Type.HotMusic; any other value, null included, becomes
        // Type.BackgroundMusic.
        super(context, info, id, loop, type == MusicType.HotMusic ? Type.HotMusic : Type.BackgroundMusic);
    }

    public void play() {
        startBackgroundMusic();
    }

    public void stop() {
        stopBackgroundMusic();
    }

    public void pause() {
        pauseBackgroundMusic();
    }

    public void resume() {
        resumeBackgroundMusic();
    }
}
