package com.player.data.entity;

/**
 * The music of a hotspot, known by the hotspot's id.
 */
public class HotMusicInfo {

    public String id;
    public MusicInfo music;
}
