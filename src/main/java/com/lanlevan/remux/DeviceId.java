package com.lanlevan.remux;

/**
 * The lens layout of the camera that shot a file; its ordinal is handed to the native stitcher.
 */
public enum DeviceId {
    ONE_FISHEYE,
    TWO_FISHEYE
}
