/*
 * H.264 parameter sets plus profile, level and frame size; the decoder is configured from them.
 */
package com.lanlevan.decoder;

public class SpsPpsInfo {

    public byte[] sps;
    public byte[] pps;
    public int codecProfile;
    public int codecLevel;
    public int width;
    public int height;
}
