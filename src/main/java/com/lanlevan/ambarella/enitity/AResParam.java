package com.lanlevan.ambarella.enitity;

/**
 * Reply carrying a single "param" value as text.
 */
public class AResParam extends AResBase {
    protected String param;

    public String getParam() {
        return param;
    }
}
