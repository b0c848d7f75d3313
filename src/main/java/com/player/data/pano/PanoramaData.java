package com.player.data.pano;

import com.player.data.entity.MusicInfo;

/**
 * What a plugin shows for one scene: its image, its preview, its id and its background music.
 */
public class PanoramaData {

    public String id;
    public ImageData imageData = new ImageData();
    public Preview preview = new Preview();
    public MusicInfo backgroundMusic;

    /** The low-resolution image shown while the full one loads. */
    public static class Preview {
        public String url;
    }
}
