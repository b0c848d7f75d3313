package com.lanlevan.remux;

/**
 * Width and height of the older stitch API.
 */
public class CGSize {

    public int width;
    public int height;

    public CGSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
