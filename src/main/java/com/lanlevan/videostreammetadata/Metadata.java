package com.lanlevan.videostreammetadata;

/**
 * Metadata of a camera's video stream, filled in by the native reader of
 * {@link MetadataRecevier#getMetadata}: the camera's player device id and lens calibration.
 */
public class Metadata {

    public int device;
    public String calibration;
}
