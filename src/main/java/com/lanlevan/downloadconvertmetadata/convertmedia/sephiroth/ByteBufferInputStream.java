/*
 * Exposes the remaining bytes of a ByteBuffer as an InputStream, moving the buffer's position with
 * each read and returning -1 once it is empty.
 */
package com.lanlevan.downloadconvertmetadata.convertmedia.sephiroth;

import java.io.InputStream;
import java.nio.ByteBuffer;

class ByteBufferInputStream extends InputStream {
    private ByteBuffer buffer;

    public ByteBufferInputStream(ByteBuffer buffer) {
        this.buffer = buffer;
    }
    
    @Override
    public int read() {
        if (!buffer.hasRemaining()) {
            return -1;
        }

        // The mask maps the signed byte to 0..255, so a 0xFF byte is not read as the -1 end
        // marker.
        return buffer.get() & 0xFF;
    }

    @Override
    public int read(byte[] bytes, int off, int len) {
        if (!buffer.hasRemaining()) {
            return -1;
        }

        // Clamped to what is left so get does not underflow; the last read may return fewer than
        // len.
        len = Math.min(len, buffer.remaining());
        buffer.get(bytes, off, len);
        return len;
    }

}
