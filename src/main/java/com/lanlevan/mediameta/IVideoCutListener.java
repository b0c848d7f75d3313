/*
 * Receives the native video cut outcome; success carries a path.
 */
package com.lanlevan.mediameta;

public interface IVideoCutListener {

    void onVideoCutSuccess(String path);

    void onVideoCutFailure();
}
