package com.player.panoplayer.music;

/**
 * Kind of a music player.
 */
public enum Type {
    BackgroundMusic,
    HotMusic
}
