package com.lanlevan.mediameta;

import android.text.TextUtils;

/**
 * One metadata key/value pair written into a picture's EXIF or a video's metadata.
 */
public class MetaItem {

    public String key;
    public String value;

    public MetaItem(String key, String value) {
        this.key = key;
        this.value = value;
    }

    /**
     * An item needs a key and a value to be written.
     */
    public boolean isValidate() {
        return !TextUtils.isEmpty(key) && value != null;
    }
}
