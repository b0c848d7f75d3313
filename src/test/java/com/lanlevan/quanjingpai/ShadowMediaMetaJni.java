/*
 * Robolectric shadow for MediaMetaJni whose natives each forward to the static of the same name in
 * LibMediaMeta. Every argument, including arrays and listeners, is passed on as the same
 * reference, and every result comes back unchanged. No state is kept here, and calls may come in
 * any order. Any ordering between the thumbnail and cut calls and their stop call is whatever
 * LibMediaMeta requires.
 */
package com.lanlevan.quanjingpai;

import android.graphics.Bitmap;

import com.lanlevan.mediameta.CameraMediaInfo;
import com.lanlevan.mediameta.IVideoCutListener;
import com.lanlevan.mediameta.IVideoGetThumbListener;
import com.lanlevan.mediameta.LibMediaMeta;
import com.lanlevan.mediameta.LiveMediaInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The device loads libmediameta for MediaMetaJni's natives; here they go to its stand-in,
 * LibMediaMeta (stubs/), and the library load is skipped.
 */
@Implements(className = "com.lanlevan.mediameta.MediaMetaJni")
public class ShadowMediaMetaJni {

    /**
     * An empty body replaces MediaMetaJni's whole static initializer, so none of that class's
     * static setup runs under Robolectric.
     */
    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static CameraMediaInfo getCameraMediaInfo(String path) {
        return LibMediaMeta.getCameraMediaInfo(path);
    }

    @Implementation
    protected static LiveMediaInfo getLiveMetaInfo(String path, long timeMills) {
        return LibMediaMeta.getLiveMetaInfo(path, timeMills);
    }

    @Implementation
    protected static Bitmap getVideoThumbBitmap(String path, int maxWidth, int maxHeight) {
        return LibMediaMeta.getVideoThumbBitmap(path, maxWidth, maxHeight);
    }

    @Implementation
    protected static Bitmap getVideoThumbBitmapByFileDiscriptor(int fd, int maxWidth, int maxHeight) {
        return LibMediaMeta.getVideoThumbBitmapByFileDiscriptor(fd, maxWidth, maxHeight);
    }

    /**
     * count, times and paths are not checked against each other here. LibMediaMeta gets the
     * caller's arrays and listener as they are.
     */
    @Implementation
    protected static boolean getVideoThumbJpegByTimeMills(String path, int maxWidth, int maxHeight, int count,
                                                          long[] times, String[] paths, IVideoGetThumbListener listener) {
        return LibMediaMeta.getVideoThumbJpegByTimeMills(path, maxWidth, maxHeight, count, times, paths, listener);
    }

    /**
     * Forwards with no state of its own, so it has effect only as far as LibMediaMeta tracks a
     * running thumbnail job.
     */
    @Implementation
    protected static void stopVideoThumbJpegByTimeMills() {
        LibMediaMeta.stopVideoThumbJpegByTimeMills();
    }

    @Implementation
    protected static boolean setVideoMetaData(String dst, String src, String[] keys, String[] values) {
        return LibMediaMeta.setVideoMetaData(dst, src, keys, values);
    }

    @Implementation
    protected static boolean cutVideoByTimeMills(String src, String dst, int start, int end, IVideoCutListener listener) {
        return LibMediaMeta.cutVideoByTimeMills(src, dst, start, end, listener);
    }

    /**
     * The command string goes through untouched, and LibMediaMeta's int is the caller's result.
     */
    @Implementation
    protected static int ffmpegCmd(String cmd) {
        return LibMediaMeta.ffmpegCmd(cmd);
    }
}
