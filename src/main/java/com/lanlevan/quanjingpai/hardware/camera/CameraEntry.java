package com.lanlevan.quanjingpai.hardware.camera;

/**
 * Camera models of the older camera screens.
 */
public enum CameraEntry {
    DETU_SPHERE_800, DETU_SPHERE_S, DETU_TWIN_360_N, DETU_TWIN_360_A, DETU_OTUS
}
