package com.lanlevan.remuxandflow.render;

/**
 * Size of the video the renderer encodes and the publisher sends.
 */
public class EncoderConfig {
    public int width;
    public int height;
}
