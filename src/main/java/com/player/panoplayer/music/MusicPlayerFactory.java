/*
 * Builds background-music players and registers each one with a shared MusicManager. The useSystem
 * flag picks the backend: SysMediaPlayer when true (the default), IjkMusicPlayerImpl otherwise.
 * Three convenience creators derive a player key from the main-scene constant, a scene id or a
 * hot-music id. The matching get...Id methods return the same keys, so callers can find those
 * players again.
 */
package com.player.panoplayer.music;

import android.content.Context;
import android.support.annotation.NonNull;

import com.player.data.entity.HotMusicInfo;
import com.player.data.entity.MusicInfo;
import com.player.data.entity.PanoData;
import com.player.panoplayer.music.impl.IjkMusicPlayerImpl;
import com.player.panoplayer.music.impl.SysMediaPlayer;

public class MusicPlayerFactory {

    private boolean useSystem = true;

    private MusicManager musicManager;


    public void setUseSystem(boolean useSystem) {
        this.useSystem = useSystem;
    }


    public MusicManager getMusicManager() {
        return musicManager;
    }

    public void setMusicManager(MusicManager musicManager) {
        this.musicManager = musicManager;
    }

    /**
     * Scene keys append the PanoData id to this prefix; with an id of 7 the key is
     * backgroundmusic_7.
     */
    private static final String ID_Scene_BACKGROUNDMUSIC = "backgroundmusic_";
    private static final String ID_MAIN_BACKGROUNDMUSIC = "backgroundmusic_main";

    public AbsMusicPlayer createScenesBgPlayer(Context context, MusicInfo musicInfo) {
        return createMusicPlayer(context, musicInfo, ID_MAIN_BACKGROUNDMUSIC, true);
    }

    public AbsMusicPlayer createSceneMusicPlayer(Context context, @NonNull PanoData panoData) {
        return createMusicPlayer(context, panoData.backgroundMusic, ID_Scene_BACKGROUNDMUSIC + panoData.id, true);
    }

    public AbsMusicPlayer createHotMusicPlayer(Context context, MusicInfo musicInfo, @NonNull HotMusicInfo hotMusicInfo) {
        return createMusicPlayer(context, musicInfo, hotMusicInfo.id, true);
    }

    /**
     * Every player is created with the given loop flag and tagged Type.HotMusic, whichever creator
     * called in. setMusicManager must have been called first, because the new player is added to
     * the manager before it is returned.
     */
    public AbsMusicPlayer createMusicPlayer(Context context, MusicInfo musicInfo, String key, boolean isLoop) {
        AbsMusicPlayer musicPlayer = null;
        if (useSystem) {
            musicPlayer = new SysMediaPlayer(context, musicInfo, key, isLoop, Type.HotMusic);
        } else {
            musicPlayer = new IjkMusicPlayerImpl(context, musicInfo, key, isLoop, Type.HotMusic);
        }
        getMusicManager().add(musicPlayer);
        return musicPlayer;
    }


    public String getScenesBgPlayerId() {
        return ID_MAIN_BACKGROUNDMUSIC;
    }

    public String getSceneBgPlayerId(@NonNull PanoData panoData) {
        return panoData != null ? ID_Scene_BACKGROUNDMUSIC + panoData.id : null;

    }

    public String getHotMusicPlayerId(@NonNull HotMusicInfo hotMusicInfo) {
        return hotMusicInfo != null ? hotMusicInfo.id : null;
    }
}
