/*
 * One encoded frame: its type, timestamp, indexes, payload buffer and byte size.
 */
package com.lanlevan.decoder;

import java.nio.ByteBuffer;

public class FrameData {

    public FrameType type;
    public long timestamp;
    public int index;
    public ByteBuffer data;
    public int size;
    public int sequence;

}
