package com.lanlevan.ambarella.enitity;

/**
 * Reply to get_media_info.
 */
public class AResMediaInfo extends AResParam {
}
