/*
 * Base media metadata whose raw int media type is decoded into MediaType.
 */
package com.lanlevan.mediameta;

public class MediaInfo {

    protected int width;
    protected int height;

    /**
     * 媒体类型
     */
    protected MediaType mediaType;

    /**
     * Defaults to UNKNOW's ordinal. getMediaType maps the fixed numbers 0 to PIC and 1 to VIDEO,
     * and any other number, e.g. 2, to UNKNOW.
     */
    protected int _mediaType = MediaType.UNKNOW.ordinal();

    public MediaInfo() {
    }

    int getHeight() {
        return height;
    }

    public MediaType getMediaType() {
        MediaType type;
        switch (_mediaType) {
            case 0: {
                type = MediaType.PIC;
                break;
            }
            case 1: {
                type = MediaType.VIDEO;
                break;
            }
            default: {
                type = MediaType.UNKNOW;
                break;
            }
        }

        return type;
    }
}
