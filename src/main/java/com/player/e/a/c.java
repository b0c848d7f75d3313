package com.player.e.a;

/**
 * The image of a scene (DetuVr &lt;image&gt;): a = URL, c = type ("video", "sphere", "cube"),
 * d = calibration, m = device id.
 */
public class c {

    public String a;
    public String c;
    public String d;
    public int m;

    /** Sets the calibration. */
    public void b(String calibration) {
        d = calibration;
    }
}
