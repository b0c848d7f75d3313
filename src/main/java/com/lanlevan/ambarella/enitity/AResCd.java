package com.lanlevan.ambarella.enitity;

/**
 * Reply to cd.
 */
public class AResCd extends AResParam {
}
