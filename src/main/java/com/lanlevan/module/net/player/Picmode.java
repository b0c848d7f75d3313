/*
 * Integer codes for a media item's kind: image 3, video 6, collection 7 and live 8. isPic returns
 * true only for the image code; every other value, including unlisted ones, gives false.
 */
package com.lanlevan.module.net.player;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class Picmode {
    public static final int Pic = 3;
    public static final int Video = 6;
    public static final int Collection = 7;
    public static final int Live = 8;

    /**
     * 只有Picmode.Pic才返true，Picmode.Video以及其他。。。Live都返回false
     */
    public static boolean isPic(@Mode int picmode) {
        boolean isPic;

        switch (picmode) {
            case Pic:
                isPic = true;
                break;
            case Video:
            default:
                isPic = false;
                break;

        }

        return isPic;
    }

    /**
     * Source-only marker for picmode parameters; it declares no members and is dropped after
     * compilation.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Mode {
    }
}
