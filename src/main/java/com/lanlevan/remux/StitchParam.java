package com.lanlevan.remux;

/**
 * What to stitch and how. The native stitcher reads these fields by name.
 */
public class StitchParam {

    /** Source file and output file. */
    public String path;
    public String savePath;
    /** Lens calibration text of the camera ("6_..." for two-fisheye cameras). */
    public String calibration;
    public int panoWidth;
    public int panoHeight;
    /** Output frame rate, bit rate and key-frame interval; 0 takes the defaults. */
    public int fps;
    public int bitrate;
    public int gopSize;
    public DeviceId deviceId;
    /** {@link #deviceId}'s ordinal, for the native side. */
    public int _deviceId;
    /** Turn the picture back to level before stitching. */
    public boolean isReWind;
}
