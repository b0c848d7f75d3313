package com.lanlevan.mediameta;

/**
 * Kind of media file; the ordinal is the raw code kept in {@link MediaInfo} (0 picture, 1 video).
 */
public enum MediaType {
    PIC, VIDEO, UNKNOW
}
