/*
 * Holds the output width, height and device kind that the converters stitch to; Manager fills a
 * zero width or height from the source file.
 */
package com.lanlevan.downloadconvertmetadata;

import com.lanlevan.remux.DeviceId;

public class OutputConfig {
    public static final int TYPE_NONE = 0;
    public static final int TYPE_FIXED = 1;
    public static final int TYPE_SCALED = 2;

    /**
     * The only constructor overwrites these initial values.
     */
    private int width = 3000;
    private int height = 1500;
    private DeviceId device= DeviceId.TWO_FISHEYE;

    public OutputConfig(int width, int height, DeviceId device){
        this.width = width;
        this.height = height;
        this.device =device;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public DeviceId getDevice() {
        return device;
    }
}
