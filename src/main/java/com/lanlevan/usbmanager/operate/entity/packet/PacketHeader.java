/*
 * Builds the fixed fields of a packet header: a four-byte head tag, a four-byte body tag, zeroed
 * flag and reserved bytes, a five-byte size field and a header size of 36. Each tag getter returns
 * a new array per call, so changing a returned array does not touch the stored copy.
 */
package com.lanlevan.usbmanager.operate.entity.packet;

public class PacketHeader {
    private byte[] headerTag;
    private byte[] bodyTag;
    private byte flags;
    private byte reserved;
    private byte[] sizeField;
    private byte sizeLength;

    private int headerSize;

    public PacketHeader(){
        headerTag = this.getHeaderTag();
        bodyTag = this.getBodyTag();
        flags = 0;
        reserved = 0;
        // built while headerSize is still 0
        sizeField = buildSizeField();
        // The size field is always five bytes, so sizeLength is 5.
        sizeLength = (byte)sizeField.length;
        headerSize = 36;
    }

    /**
     * Fills the array from the end, so in index order the bytes read U, S, B, C.
     */
    public byte[] getHeaderTag() {
        byte[] headTag = new byte[4];
        headTag[3] = (byte) 'C';
        headTag[2] = (byte)'B';
        headTag[1] = (byte)'S';
        headTag[0] = (byte)'U';
        return headTag;
    }

    public byte[] getBodyTag() {
        byte[] bodyTag = new byte[]{ (byte)'D',(byte)'E',(byte)'T',(byte)'U'};
        return bodyTag;
    }

    /**
     * Reads headerSize at call time: from the constructor this gives {0xCC,0,0,0,0}, while a call
     * after construction ends in (byte)36.
     */
    public byte[] buildSizeField() {
        byte[] bytes = new byte[]{(byte)0xCC,0,0,0,(byte)(headerSize)};
        return bytes;
    }

    public int getHeaderSize() {
        return headerSize;
    }

    public byte getFlags() {
        return flags;
    }

    public byte getReserved() {
        return reserved;
    }

    public byte getSizeLength() {
        return sizeLength;
    }
}
