package com.lanlevan.ambarella.enitity;

/**
 * Reply to put_file.
 */
public class AResGetFile extends AResParam {
}
