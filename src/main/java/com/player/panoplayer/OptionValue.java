package com.player.panoplayer;

/**
 * One media player option: category, key and value (kept as text).
 */
public class OptionValue {

    public OptionType type;
    public String key;
    public String value;

    public OptionValue(OptionType type, String key, String value) {
        this.type = type;
        this.key = key;
        this.value = value;
    }

    public OptionValue(OptionType type, String key, int value) {
        this(type, key, String.valueOf(value));
    }
}
