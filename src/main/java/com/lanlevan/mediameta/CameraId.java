package com.lanlevan.mediameta;

/**
 * Camera model recorded in a media file; {@link CameraMediaInfo#getCameraId()} maps the raw code.
 */
public enum CameraId {
    UnKnow, Sphere800, SphereS, OneFishEye, TwoFishEye, FourFishEye, Twin_01, Twin_02, Twin_03,
    Liveman_D1, Dragon, NIX, F4, F4_Pro
}
