package com.lanlevan.ambarella.type;

/**
 * Thumbnail kinds of get_thumb: the IDR frame of a video or the thumbnail of a photo.
 */
public enum EnumThumb {
    IDR,
    thumb;

    public static String getTypeStr(EnumThumb type) {
        return type.name();
    }
}
