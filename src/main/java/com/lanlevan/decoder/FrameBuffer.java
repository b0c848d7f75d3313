/*
 * Holder for a byte buffer plus an offset and length within it.
 */
package com.lanlevan.decoder;

import java.nio.ByteBuffer;

public class FrameBuffer {

    ByteBuffer buffer;
    int offset;
    int length;
}
