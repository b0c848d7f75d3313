package com.lanlevan.ambarella.type;

/**
 * Storage space kinds of get_space; the lower-case name is sent.
 */
public enum EnumSpace {
    FREE
}
