package com.lanlevan.mediameta;

/**
 * Media information read from a stream at a given time, built by the native reader.
 */
public class LiveMediaInfo extends CameraMediaInfo {

    public LiveMediaInfo() {
    }
}
