/*
 * Integer constants naming the two list modes, normal and selection.
 */
package com.lanlevan.quanjingpai.ui.album.camera;

public class ListModes {
    public static final int MODE_NORMAL = 0;
    public static final int MODE_SELECTION = 1;
}
