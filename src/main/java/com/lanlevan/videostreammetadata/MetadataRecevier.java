/*
 * Exposes native calls that fill Metadata for a path.
 */
package com.lanlevan.videostreammetadata;

public class MetadataRecevier {
    static{
        System.loadLibrary("VideoStreamMetadata");
    }
    public static native Metadata getMetadata(Metadata metadata,String path);
    public static native void freeMemory();
}
