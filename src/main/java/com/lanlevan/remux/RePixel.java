package com.lanlevan.remux;

/**
 * Video encoder settings of a stitch output.
 */
public class RePixel {

    int width;
    int height;
    int bitRate;
    int frameRate;
    int gopSize;
    int pixelFormat;
    int bufferSize;
}
