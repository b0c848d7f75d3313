package com.player.panoplayer;

/**
 * Option categories of the media player, with ijkplayer's category numbers.
 */
public enum OptionType {
    OPT_CATEGORY_FORMAT(1),
    OPT_CATEGORY_CODEC(2),
    OPT_CATEGORY_SWS(3),
    OPT_CATEGORY_PLAYER(4);

    public final int value;

    OptionType(int value) {
        this.value = value;
    }
}
