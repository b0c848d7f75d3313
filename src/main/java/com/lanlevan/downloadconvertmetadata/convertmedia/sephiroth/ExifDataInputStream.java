/*
 * Wraps a stream for EXIF parsing. It counts consumed bytes, so callers can skip to absolute
 * positions with skipTo. It decodes multi-byte numbers through an 8-byte scratch buffer in the
 * byte order set by setByteOrder, which should be set before numeric reads. Each fixed-size read
 * fills the scratch, rewinds it and decodes, throwing EOFException when fewer bytes arrive. offset
 * is only stored and returned here; no read uses it.
 */
package com.lanlevan.downloadconvertmetadata.convertmedia.sephiroth;

import java.io.EOFException;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;

class ExifDataInputStream extends FilterInputStream {
	/**
	 * Shared by every numeric read; only its first 2, 4 or 8 bytes are refreshed per call.
	 */
	private final byte[] scratch = new byte[8];
	private final ByteBuffer scratchBuffer = ByteBuffer.wrap(scratch);
	/**
	 * Bytes consumed from the wrapped stream since construction; skipTo measures against it.
	 */
	private int bytesRead = 0;
	private int offset = 0;

	protected ExifDataInputStream(InputStream stream) {
		super(stream);
	}
	
	public void setOffset(int offset) {
		this.offset = offset;
	}
	
	public int getOffset() {
		return offset;
	}
	
	public int getBytesRead() {
		return bytesRead;
	}

	public int read(byte[] buffer) throws IOException {
		int res = in.read(buffer);
		// The -1 end marker is not added to the count.
		bytesRead += res >= 0 ? res : 0;
		return res;
	}

	public int read() throws IOException {
		int res = in.read();
		bytesRead += res >= 0 ? 1 : 0;
		return res;
	}

	public int read(byte[] buffer, int byteOffset, int byteCount) throws IOException {
		int res = in.read(buffer, byteOffset, byteCount);
		bytesRead += res >= 0 ? res : 0;
		return res;
	}

	public long skip(long byteCount) throws IOException {
		long res = in.skip(byteCount);
		// Adds the count actually skipped, which may be less than requested.
		bytesRead += res;
		return res;
	}

	public void skipTo(long byteCount) throws IOException {
		// Turns an absolute position into a relative skip: with 20 bytes read, skipTo(100) skips
		// 80.
		long toSkip = byteCount - bytesRead;
		assert(toSkip >= 0);
		skipFully(toSkip);
	}

	public void skipFully(long byteCount) throws IOException {
		// Uses a single skip call, so any short skip throws EOFException, even one made before the
		// real end.
		if (skip(byteCount) != byteCount) throw new EOFException();
	}
	
	public ByteOrder getByteOrder() {
		return scratchBuffer.order();
	}

	public void setByteOrder(ByteOrder order) {
		scratchBuffer.order(order);
	}
	
	public int readUnsignedShort() throws IOException {
		// A stored 0xFFFE reads as short -2 and becomes 65534.
		return readShort() & 0xffff;
	}
	
	public short readShort() throws IOException {
		readFully(scratch, 0, 2);
		((Buffer) scratchBuffer).rewind();
		return scratchBuffer.getShort();
	}
	
	public byte readByte() throws IOException {
		readFully(scratch, 0, 1);
		((Buffer) scratchBuffer).rewind();
		return scratchBuffer.get();
	}
	
	public int readUnsignedByte() throws IOException {
		readFully(scratch, 0, 1);
		((Buffer) scratchBuffer).rewind();
		return scratchBuffer.get() & 0xff;
	}
	
	public void readFully(byte[] buffer, int offset, int byteCount) throws IOException {
		// One read call only: a short read throws, even if the rest would arrive on a later call.
		if (read(buffer, offset, byteCount) != byteCount) {
			throw new EOFException();
		}
	}
	
	public long readUnsignedInt() throws IOException {
		// An int of -1 (0xFFFFFFFF) becomes 4294967295.
		return readInt() & 0xffffffffl;
	}
	
	public int readInt() throws IOException {
		readFully(scratch, 0, 4);
		((Buffer) scratchBuffer).rewind();
		return scratchBuffer.getInt();
	}
	
	public long readLong() throws IOException {
		readFully(scratch, 0, 8);
		((Buffer) scratchBuffer).rewind();
		return scratchBuffer.getLong();
	}
	
	public String readString(int byteCount) throws IOException {
		byte[] bytes = new byte[byteCount];
		readFully(bytes);			
		// Decodes the exact byteCount bytes as UTF-8, including any zero bytes.
		return new String(bytes, "UTF8");
	}
	
	public void readFully(byte[] buffer) throws IOException {
		readFully(buffer, 0, buffer.length);
	}
	
	public String readString(int byteCount, Charset cs) throws IOException {
		byte[] bytes = new byte[byteCount];
		readFully(bytes);		
		return new String(bytes, cs);
	}

}
