package com.player.panoplayer;

import android.graphics.Color;

/**
 * Colour the player clears its surface with, as GL components 0..1.
 */
public class PlayerClearColor {

    public float r, g, b, a;

    public PlayerClearColor(int argb) {
        a = Color.alpha(argb) / 255f;
        r = Color.red(argb) / 255f;
        g = Color.green(argb) / 255f;
        b = Color.blue(argb) / 255f;
    }
}
