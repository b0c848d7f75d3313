package com.lanlevan.dispatch.camera;

/**
 * 相机类型.
 */
public enum CameraModel {
    /**
     * Each BaseCamera subclass returns one of these from getModel().
     */
    DETU_SPHERE_S,          // DETU Sphere S
    DETU_SPHERE_800,        // DETU Sphere 800
    DETU_TWIN_360_N,        // DETU Twin 360N
    DETU_TWIN_360_A,
    RICOH_THETA,            // RICOH THETA
    RICOH_THETA_S,
    DETU_OTUS,
    DETU_F4Plus,
}
