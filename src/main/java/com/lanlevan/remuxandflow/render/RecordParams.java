package com.lanlevan.remuxandflow.render;

import com.lanlevan.remux.DeviceId;

/**
 * What the renderer and the publisher are set up with: output size, lens layout and calibration
 * of the camera, the push URL (name) and the size and plane line sizes of the source frames.
 */
public class RecordParams {
    public EncoderConfig config;
    public DeviceId deviceId;
    public String calibration;
    public String name;
    public boolean rewind;
    public int textureWidth;
    public int textureHeight;
    public int[] lineSizes = new int[3];
}
