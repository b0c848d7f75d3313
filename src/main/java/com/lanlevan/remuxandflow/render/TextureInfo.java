package com.lanlevan.remuxandflow.render;

/**
 * The texture the renderer draws the stream into, handed to the player.
 */
public class TextureInfo {
    public int textureId;
    public int width;
    public int height;
}
