package com.player.e.a;

/**
 * The view settings of a scene (DetuVr &lt;view&gt;): a = hlookat, b = vlookat, c = fov,
 * g = fovmin, h = fovmax, m = viewmode name, n = gyro enabled.
 */
public class d {

    public float a;
    public float b;
    public float c = 90f;
    public float g = 30f;
    public float h = 120f;
    public String m;
    public boolean n;
}
