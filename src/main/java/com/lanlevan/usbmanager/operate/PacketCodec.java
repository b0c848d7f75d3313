/*
 * Encodes and decodes framed USB messages made of an eight-byte magic, a message id, a body length
 * and then the body, with every integer stored little-endian. parseHeader checks a received
 * buffer's magic and compares its size with the declared body length, telling the caller whether
 * it holds exactly one packet, too little, or more than one. parseDataPacket and parseFramePacket
 * then decode a whole packet into a CommandPacket or FramePacket, and the two encode methods build
 * outgoing arrays. The int and long helpers at the end do every byte-order conversion, and the
 * class keeps no state.
 */
package com.lanlevan.usbmanager.operate;

import com.lanlevan.usbmanager.log.UsbLog;
import com.lanlevan.usbmanager.operate.entity.PacketResult;
import com.lanlevan.usbmanager.operate.entity.UsbEncType;
import com.lanlevan.usbmanager.operate.entity.UsbFrameType;
import com.lanlevan.usbmanager.operate.entity.UsbMsgId;
import com.lanlevan.usbmanager.operate.entity.UsbPacketError;
import com.lanlevan.usbmanager.operate.entity.packet.CommandPacket;
import com.lanlevan.usbmanager.operate.entity.packet.FramePacket;
import com.lanlevan.usbmanager.operate.entity.packet.PacketHeader;

public class PacketCodec {

    /**
     * |-----------------8 byte---------------|
     * |----magic header                      |
     * |-----------------4 byte---------------|
     * |----msgId                             |
     * |-----------------4 byte---------------|
     * |----length of the rest of the packet  |
     * |-----------------4 byte---------------|
     * |----length of payload                 |
     * |-----------------[?] byte-------------|
     * |--                                  --|
     * |----payload of packet                 |
     * |--                                  --|
     * |----------------------------------------|
     */
    private static final int HEAD_SIZE = 8;
    /**
     * Widths in bytes; magic, id and body length make a 16-byte header, so a body of N bytes gives
     * a packet of N + 16.
     */
    private static final int MSG_ID_SIZE = 4;
    private static final int LENGTH_SIZE = 4;
    private static final int TYPE_SIZE = 4;
    private static final int TIMESTAMP_SIZE = 4;
    private static final int MAGIC_SIZE = 8;
    private static final int WIDTH_SIZE = 4;
    private static final int HEIGHT_SIZE = 4;
    private static final int FRAME_RATE_SIZE = 4;
    private static final int BITRATE_SIZE = 4;
    private static final int ENC_TYPE_SIZE = 4;

    /**
     * Decodes a packet whose body begins with a four-byte payload length. The header fields are
     * always read, so data must hold at least 20 bytes; the payload is set only when dataLength is
     * exactly bodySize + 16.
     */
    public static CommandPacket parseDataPacket(byte[] data, int dataLength) {
        CommandPacket packet = new CommandPacket();
        byte[] dataHead = new byte[HEAD_SIZE];
        byte[] msgIdData = new byte[MSG_ID_SIZE];
        byte[] lengthData = new byte[LENGTH_SIZE];
        byte[] payloadLengthData = new byte[LENGTH_SIZE];

        System.arraycopy(data, 0, dataHead, 0, HEAD_SIZE);
        packet.setRawData(dataHead);

        int offset = HEAD_SIZE;
        System.arraycopy(data, offset, msgIdData, 0, MSG_ID_SIZE);
        // Clearing bit 16 (0x10000) makes an id with that bit set map to the same UsbMsgId as the
        // id without it.
        int msgId = bytesToInt(msgIdData) & ~0x10000;
        packet.setMsgId(UsbMsgId.fromValue(msgId));

        offset = HEAD_SIZE + MSG_ID_SIZE;
        System.arraycopy(data, offset, lengthData, 0, LENGTH_SIZE);
        int bodySize = bytesToInt(lengthData);
        packet.setLength(bodySize);

        offset = HEAD_SIZE + LENGTH_SIZE + MSG_ID_SIZE;
        System.arraycopy(data, offset, payloadLengthData, 0, LENGTH_SIZE);
        int payloadLength = bytesToInt(payloadLengthData);
        packet.setPayloadLength(payloadLength);

        // Example: bodySize 24 needs dataLength 40, and the payload is the 20 bytes from offset
        // 20, because the payload-length field counts as part of the body.
        if (bodySize > 0 && dataLength == bodySize + HEAD_SIZE + MSG_ID_SIZE + LENGTH_SIZE) {
            byte[] bodyData = new byte[bodySize - LENGTH_SIZE];
            offset = HEAD_SIZE + MSG_ID_SIZE + LENGTH_SIZE + LENGTH_SIZE;
            System.arraycopy(data, offset, bodyData, 0, bodyData.length);

            packet.setPayload(bodyData);
            packet.setText(new String(bodyData));
        }

        return packet;
    }

    /**
     * Reads the same 16-byte header and then the frame type at offset 16, the six ints at offsets
     * 28 to 48, and the frame bytes from offset 52 to the end; bytes 20 to 27 are not read. The
     * fields after the header are set only when dataLength equals bodySize + 16.
     */
    public static FramePacket parseFramePacket(byte[] data, int dataLength) {
        FramePacket packet = new FramePacket();
        byte[] dataHead = new byte[HEAD_SIZE];
        byte[] msgIdData = new byte[MSG_ID_SIZE];
        byte[] lengthData = new byte[LENGTH_SIZE];

        System.arraycopy(data, 0, dataHead, 0, dataHead.length);
        packet.setRawData(dataHead);

        System.arraycopy(data, HEAD_SIZE, msgIdData, 0, MSG_ID_SIZE);
        int msgId = bytesToInt(msgIdData) & ~0x10000;
        packet.setMsgId(UsbMsgId.fromValue(msgId));

        System.arraycopy(data, HEAD_SIZE + MSG_ID_SIZE, lengthData, 0, LENGTH_SIZE);
        int bodySize = bytesToInt(lengthData);
        packet.setLength(bodySize);

        if (bodySize > 0 && dataLength == bodySize + HEAD_SIZE + MSG_ID_SIZE + LENGTH_SIZE) {

            int type = bytesToIntAt(data, HEAD_SIZE + MSG_ID_SIZE + LENGTH_SIZE);
            // A negative type, or one at or past the ordinal of TYPE_END, becomes TYPE_END instead
            // of indexing values() out of range.
            packet.setFrameType(type >= 0 && type < UsbFrameType.TYPE_END.ordinal() ? UsbFrameType.values()[type] : UsbFrameType.TYPE_END);

            // the timestamp is taken on receipt, not read from the packet
            long timestamp = System.currentTimeMillis();
            packet.setTimestamp(timestamp);

            int width = bytesToIntAt(data, 28);
            packet.setWidth(width);

            int height = bytesToIntAt(data, 32);
            packet.setHeight(height);

            int fsRate = bytesToIntAt(data, 36);
            packet.setFrameRate(fsRate);

            int bitrate = bytesToIntAt(data, 40);
            packet.setBitrate(bitrate);

            int encType = bytesToIntAt(data, 44);
            packet.setEncType(UsbEncType.fromValue(encType));

            int h264Size = bytesToIntAt(data, 48);
            packet.setSize(h264Size);

            // The frame bytes run to dataLength, not to the declared size field. Example:
            // dataLength 1052 gives 1000 bytes; a body under 36 bytes makes the array size
            // negative and throws.
            byte[] frameData = new byte[dataLength - 52];
            System.arraycopy(data, 52, frameData, 0, dataLength - 52);

            packet.setData(frameData);

            UsbLog.info("totaldataLength :"+bodySize+",type :"+type+",timestamp :"+timestamp+",width :"+width+",height :"+height+",fsRate :"+fsRate+",,bitrate :"+bitrate+",encType :"+UsbEncType.fromValue(encType)+",h264Length :"+h264Size);
        }

        return packet;
    }

    /**
     * The array is sized by getLength(), so a longer payload makes the copy throw, and a shorter
     * or null one leaves the tail zeroed. The payload starts at offset 16, where parseDataPacket
     * reads its payload-length field.
     */
    public static byte[] encodeDataPacket(CommandPacket packet) {
        int totalRealLength = HEAD_SIZE + MSG_ID_SIZE + LENGTH_SIZE + packet.getLength();
        byte[] bytes = new byte[totalRealLength];
        int offset = 0;
        byte[] magic = getHeadMagic();
        System.arraycopy(magic, 0, bytes, offset, magic.length);
        offset += magic.length;

        // message id
        byte[] msgIdBytes = packet.getMsgId().toBytes();
        System.arraycopy(msgIdBytes, 0, bytes, offset, msgIdBytes.length);
        offset += msgIdBytes.length;

        // packet size
        byte[] packetSizeBuf = intToBytes(packet.getLength());
        System.arraycopy(packetSizeBuf, 0, bytes, offset, packetSizeBuf.length);
        offset += packetSizeBuf.length;

        byte[] data = packet.getPayload();
        if (data != null) {
            System.arraycopy(data, 0, bytes, offset, data.length);
        }

        return bytes;
    }

    /**
     * Packs the header tag, body tag, little-endian header size, then single bytes for flags,
     * reserved and size length, then the size field. All of them must fit in 31 bytes or a copy
     * throws, and any unused tail stays zero.
     */
    public static byte[] encodeCommandPacket(PacketHeader packet) {
        byte[] bytes = new byte[31];
        int offset = 0;
        byte[] headerTagBytes = packet.getHeaderTag();
        System.arraycopy(headerTagBytes, 0, bytes, offset, headerTagBytes.length);
        offset += headerTagBytes.length;
        byte[] bodyTagBytes = packet.getBodyTag();
        System.arraycopy(bodyTagBytes, 0, bytes, offset, bodyTagBytes.length);
        offset += bodyTagBytes.length;
        byte[] headSizeBytes = intToBytes(packet.getHeaderSize());
        System.arraycopy(headSizeBytes, 0, bytes, offset, headSizeBytes.length);
        offset += headSizeBytes.length;

        byte[] flagsBytes = new byte[1];
        flagsBytes[0] = packet.getFlags();
        System.arraycopy(flagsBytes, 0, bytes, offset, flagsBytes.length);
        offset += flagsBytes.length;

        byte[] reservedBytes = new byte[1];
        reservedBytes[0] = packet.getReserved();
        System.arraycopy(reservedBytes, 0, bytes, offset, reservedBytes.length);
        offset += reservedBytes.length;

        byte[] sizeLengthBytes = new byte[1];
        sizeLengthBytes[0] = packet.getSizeLength();
        System.arraycopy(sizeLengthBytes, 0, bytes, offset, sizeLengthBytes.length);
        offset += sizeLengthBytes.length;

        byte[] sizeBytes = packet.buildSizeField();
        System.arraycopy(sizeBytes, 0, bytes, offset, sizeBytes.length);
        return bytes;
    }

    /**
     * Reads the declared body length at offset 12, so data must hold at least 16 bytes.
     * PACKET_OVER carries the first packet's length so the caller can split off the rest: body
     * length 100 with 150 bytes gives PACKET_OVER with 116.
     */
    public static PacketResult parseHeader(byte[] data, int length) {

        int offset = 0;

        //head
        byte[] head = new byte[HEAD_SIZE];
        System.arraycopy(data, offset, head, 0, HEAD_SIZE);

        offset = HEAD_SIZE + MSG_ID_SIZE;
        byte[] lengthData = new byte[LENGTH_SIZE];
        System.arraycopy(data, offset, lengthData, 0, LENGTH_SIZE);
        int bodyLength = bytesToInt(lengthData);

        PacketResult result = null;
        if(isHeadValid(head)) {
            if(length == bodyLength+HEAD_SIZE+MSG_ID_SIZE+LENGTH_SIZE) {
                result = new PacketResult(UsbPacketError.PACKET_OK, 0);
            } else if(length > bodyLength+HEAD_SIZE+MSG_ID_SIZE+LENGTH_SIZE){
                result = new PacketResult(UsbPacketError.PACKET_OVER, bodyLength+HEAD_SIZE+MSG_ID_SIZE+LENGTH_SIZE);
            } else {
                result = new PacketResult(UsbPacketError.PACKET_NOT_COMPELET, 0);
            }
        } else {
            result = new PacketResult(UsbPacketError.PACKET_HEAD_NOT_RIGHT, 0);
        }

        return result;
    }


    private static boolean isHeadValid(byte[] head) {
        if (head != null && head[0] == (byte)'D' && head[1] == (byte)'E' && head[2] == (byte)'T' && head[3] == (byte)'U'
                && head[4] == (byte)'M' && head[5] == (byte)'E' && head[6] == (byte)'S' && head[7] == (byte)'G') {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Builds a new array on each call, holding the same eight bytes that isHeadValid expects.
     */
    public static byte[] getHeadMagic() {
        byte[] bytes = new byte[8];
        bytes[0] = (byte)'D';
        bytes[1] = (byte)'E';
        bytes[2] = (byte)'T';
        bytes[3] = (byte)'U';
        bytes[4] = (byte)'M';
        bytes[5] = (byte)'E';
        bytes[6] = (byte)'S';
        bytes[7] = (byte)'G';
        return bytes;
    }

    /**
     * Example: 0x01020304 becomes {0x04, 0x03, 0x02, 0x01}, the order that bytesToInt and
     * bytesToIntAt read back.
     */
    public static byte[] intToBytes(int n) {
        byte[] b = new byte[4];
        b[3] = (byte) ((n >> 24) & 0xff);
        b[2] = (byte) ((n >> 16) & 0xff);
        b[1] = (byte) ((n >> 8) & 0xff);
        b[0] = (byte) (n & 0xff);
        return b;
    }

    /**
     * Masking each shifted byte stops a negative byte's sign extension from filling higher bits.
     * An array shorter than four gives -1.
     */
    public static int bytesToInt(byte[] b) {
        if(b.length < 4) {
            return -1;
        }
        return (b[3] << 24) & 0xFF000000 |
                (b[2] << 16) & 0x00FF0000 |
                (b[1] << 8) & 0x0000FF00 |
                (b[0] << 0) & 0x000000FF ;
    }

    /**
     * Returns -1 when fewer than four bytes remain from offset.
     */
    public static int bytesToIntAt(byte[] b, int offset) {
        if(b.length < offset+4) {
            return -1;
        }
        return (b[offset+3] << 24) & 0xFF000000 |
                (b[offset+2] << 16) & 0x00FF0000 |
                (b[offset+1] << 8) & 0x0000FF00 |
                (b[offset] ) & 0x000000FF ;
    }

    /**
     * Reads last byte first, so the value is little-endian. It returns 0 for fewer than eight
     * bytes, and with more than eight the higher-index bytes are shifted out.
     */
    public static long bytesToLong(byte[] data) {
        long value = 0;

        if(data.length < 8) {
            return value;
        }

        for (int i = data.length - 1; i >= 0; i--) {
            value = (value << 8) | (data[i] & 0xFF);
        }

        return value;
    }

    /**
     * Returns 0 when fewer than eight bytes remain from offset.
     */
    public static long bytesToLongAt(byte[] data, int offset) {
        long value = 0;

        if(data.length < offset+8) {
            return value;
        }

        for (int i = offset+7; i >= offset; i--) {
            value = (value << 8) | (data[i] & 0xFF);
        }

        return value;
    }
}
