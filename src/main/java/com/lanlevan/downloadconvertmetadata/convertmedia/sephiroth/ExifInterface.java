package com.lanlevan.downloadconvertmetadata.convertmedia.sephiroth;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads the text tags of a JPEG's EXIF block (IFD 0 and the Exif IFD). A tag id holds its IFD in
 * the upper 16 bits and the EXIF tag number in the lower ones.
 */
public class ExifInterface {

    private static final int IFD_0 = 0;
    private static final int IFD_EXIF = 2;
    private static final int TAG_EXIF_IFD_POINTER = 0x8769;

    /** Lens specification (0xA432) and lens model (0xA434) of the Exif IFD. */
    public static final int TAG_LENS_SPECS = (IFD_EXIF << 16) | 0xA432;
    public static final int TAG_LENS_MODEL = (IFD_EXIF << 16) | 0xA434;

    private final Map<Integer, String> texts = new HashMap<>();

    /**
     * Reads the EXIF block of the JPEG at path; the tags read before replace earlier ones. The
     * options (63: all parts) are taken as given, both IFDs are read.
     *
     * @throws IOException when the file can't be read or is no JPEG
     */
    public void readExif(String path, int options) throws IOException {
        texts.clear();
        try (DataInputStream in = new DataInputStream(new FileInputStream(path))) {
            if (in.readUnsignedShort() != 0xFFD8) {
                throw new IOException("not a JPEG: " + path);
            }
            while (true) {
                int marker = in.readUnsignedShort();
                if (marker == 0xFFDA || marker == 0xFFD9 || (marker & 0xFF00) != 0xFF00) {
                    return;
                }
                byte[] segment = new byte[in.readUnsignedShort() - 2];
                in.readFully(segment);
                if (marker == 0xFFE1 && segment.length > 14 && new String(segment, 0, 6, "ISO-8859-1").equals("Exif\0\0")) {
                    ByteBuffer tiff = ByteBuffer.wrap(segment, 6, segment.length - 6).slice();
                    tiff.order(tiff.get(0) == 'I' ? ByteOrder.LITTLE_ENDIAN : ByteOrder.BIG_ENDIAN);
                    readIfd(tiff, tiff.getInt(4), IFD_0);
                    return;
                }
            }
        }
    }

    private void readIfd(ByteBuffer tiff, int offset, int ifd) {
        if (offset <= 0 || offset + 2 > tiff.limit()) {
            return;
        }
        int count = tiff.getShort(offset) & 0xFFFF;
        for (int i = 0; i < count; i++) {
            int entry = offset + 2 + i * 12;
            if (entry + 12 > tiff.limit()) {
                return;
            }
            int tag = tiff.getShort(entry) & 0xFFFF;
            int type = tiff.getShort(entry + 2) & 0xFFFF;
            int length = tiff.getInt(entry + 4);
            if (tag == TAG_EXIF_IFD_POINTER) {
                readIfd(tiff, tiff.getInt(entry + 8), IFD_EXIF);
            } else if (type == 1 || type == 2 || type == 7) {
                int at = length <= 4 ? entry + 8 : tiff.getInt(entry + 8);
                if (length >= 0 && at >= 0 && at + length <= tiff.limit()) {
                    byte[] value = new byte[length];
                    for (int b = 0; b < length; b++) {
                        value[b] = tiff.get(at + b);
                    }
                    texts.put((ifd << 16) | tag, new String(value, Charset.forName("UTF-8")).replace("\0", ""));
                }
            }
        }
    }

    /**
     * The text of a tag read by {@link #readExif}, or null when the file has no such text tag.
     */
    public String getTagStringValue(int tagId) {
        return texts.get(tagId);
    }
}
