package com.lanlevan.ambarella.enitity;

/**
 * Reply to get_thumb: the number of bytes that follow on the stream socket.
 */
public class AResThumb extends AResBase {
    private long size;

    public long getSize() {
        return size;
    }
}
