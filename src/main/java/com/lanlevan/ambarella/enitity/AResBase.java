package com.lanlevan.ambarella.enitity;

/**
 * Common part of every camera reply: the return value (0 = success) and the message id.
 */
public class AResBase {
    protected int rval;
    protected int msg_id;

    public int getRval() {
        return rval;
    }
}
