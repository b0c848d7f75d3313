/*
 * Holds the intent extra keys and MIME patterns shared by the local album screens. EXTRA_DATA
 * carries the returned selection, EXTRA_DATA_CHECKED the preselected paths and EXTRA_MAX_NUM the
 * selection limit.
 */
package com.lanlevan.quanjingpai.ui.album.local;

/**
 * Description    本地相册所用到的常量工具类
 */

public class LocalAlbumExtras {
    public static final String MIME_IMAGE = "image/*";
    public static final String MIME_VIDEO = "video/*";

    public static final String EXTRA_DATA = "extra_data";
    public static final String EXTRA_DATA_CHECKED = "extra_data_checked";
    public static final String EXTRA_MEDIA_TYPE = "extra_media_type";
    public static final String EXTRA_MAX_NUM = "extra_max_num";
    /**
     * The stored key string is spelled differently from the constant name, so callers must use
     * this constant and not retype the key.
     */
    public static final String EXTRA_IS_SHOW_CHOSEN = "extra_is_show_choosed";
    public static final String EXTRA_COLUMN_INDEX = "extra_column_index";
}
