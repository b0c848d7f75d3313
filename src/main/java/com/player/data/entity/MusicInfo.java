package com.player.data.entity;

/**
 * A piece of music (DetuVr &lt;backgroundmusic url volume isautoplay&gt;, or a hotspot's sound).
 */
public class MusicInfo {

    public String url;
    public boolean loop = true;
    public float volume = 1f;
    public boolean autoPlay;
}
