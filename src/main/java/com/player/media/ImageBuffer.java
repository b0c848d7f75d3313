package com.player.media;

import java.nio.ByteBuffer;

/**
 * A decoded frame handed to a plugin: pixels and size.
 */
public class ImageBuffer {

    public int width;
    public int height;
    public ByteBuffer data;
}
