package com.lanlevan.spatialmedia;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.charset.Charset;
import java.util.Arrays;

/**
 * 360° metadata of MP4 videos. startConvert marks the video track as an equirectangular
 * panorama with a Spherical Video V1 box ("uuid" ffcc8263-f855-4a93-8814-587a02521fdd holding the
 * GSpherical XML). getFmtAndInf reads the camera's text boxes "fmt " and "inf " from the movie's
 * user data ("moov/udta"), where the lens calibration ("6_...") is kept.
 */
public class ConvertMedia {

    private static final Charset LATIN1 = Charset.forName("ISO-8859-1");
    private static final byte[] SPHERICAL_UUID = {(byte) 0xff, (byte) 0xcc, (byte) 0x82, 0x63, (byte) 0xf8, 0x55, 0x4a,
            (byte) 0x93, (byte) 0x88, 0x14, 0x58, 0x7a, 0x02, 0x52, 0x1f, (byte) 0xdd};
    private static final String SPHERICAL_XML = "<?xml version=\"1.0\"?><rdf:SphericalVideo\n"
            + "xmlns:rdf=\"http://www.w3.org/1999/02/22-rdf-syntax-ns#\"\n"
            + "xmlns:GSpherical=\"http://ns.google.com/videos/1.0/spherical/\">"
            + "<GSpherical:Spherical>true</GSpherical:Spherical>"
            + "<GSpherical:Stitched>true</GSpherical:Stitched>"
            + "<GSpherical:StitchingSoftware>Spherical Metadata Tool</GSpherical:StitchingSoftware>"
            + "<GSpherical:ProjectionType>equirectangular</GSpherical:ProjectionType></rdf:SphericalVideo>";

    /**
     * Writes dst as a copy of src whose video track carries the spherical box (a track that has it
     * already is copied unchanged). Chunk offsets behind the grown "moov" are moved along. Runs on
     * the caller's thread; false when src is no MP4 with a video track or a write fails.
     */
    public static boolean startConvert(String src, String dst) {
        try (RandomAccessFile in = new RandomAccessFile(src, "r")) {
            long[] moov = findTopBox(in, "moov");
            if (moov == null) {
                return false;
            }
            byte[] box = new byte[(int) moov[1]];
            in.seek(moov[0]);
            in.readFully(box);
            int trak = -1;
            for (int p = 8; p + 8 <= box.length && size(box, p) >= 8; p += size(box, p)) {
                if (type(box, p).equals("trak") && isVideo(box, p)) {
                    trak = p;
                    break;
                }
            }
            if (trak < 0) {
                return false;
            }
            byte[] uuid = hasSphericalBox(box, trak) ? new byte[0] : sphericalBox();
            int trakEnd = trak + size(box, trak);
            byte[] out = new byte[box.length + uuid.length];
            System.arraycopy(box, 0, out, 0, trakEnd);
            System.arraycopy(uuid, 0, out, trakEnd, uuid.length);
            System.arraycopy(box, trakEnd, out, trakEnd + uuid.length, box.length - trakEnd);
            putInt(out, 0, out.length);
            putInt(out, trak, size(box, trak) + uuid.length);
            shiftChunkOffsets(out, 8, out.length, moov[0], uuid.length);
            try (OutputStream os = new FileOutputStream(dst)) {
                copy(in, 0, moov[0], os);
                os.write(out);
                copy(in, moov[0] + moov[1], in.length() - moov[0] - moov[1], os);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Fills fmt and inf with the text of "moov/udta/fmt " and "moov/udta/inf " (cut to the
     * buffer's length, the rest zero); a missing box or file leaves its buffer all zero.
     */
    public static void getFmtAndInf(String path, byte[] fmt, byte[] inf) {
        Arrays.fill(fmt, (byte) 0);
        Arrays.fill(inf, (byte) 0);
        try (RandomAccessFile in = new RandomAccessFile(path, "r")) {
            long[] moov = findTopBox(in, "moov");
            if (moov == null) {
                return;
            }
            byte[] box = new byte[(int) moov[1]];
            in.seek(moov[0]);
            in.readFully(box);
            for (int udta = 8; udta + 8 <= box.length && size(box, udta) >= 8; udta += size(box, udta)) {
                if (type(box, udta).equals("udta")) {
                    copyText(box, findChild(box, udta + 8, udta + size(box, udta), "fmt "), fmt);
                    copyText(box, findChild(box, udta + 8, udta + size(box, udta), "inf "), inf);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static void copyText(byte[] b, int box, byte[] out) {
        if (box >= 0) {
            System.arraycopy(b, box + 8, out, 0, Math.min(out.length, size(b, box) - 8));
        }
    }

    /**
     * Offset and size of the first top-level box of the given type, or null.
     */
    private static long[] findTopBox(RandomAccessFile in, String type) throws IOException {
        long pos = 0;
        long length = in.length();
        byte[] name = new byte[4];
        while (pos + 8 <= length) {
            in.seek(pos);
            long size = in.readInt() & 0xffffffffL;
            in.readFully(name);
            if (size == 1) {
                size = in.readLong();
            } else if (size == 0) {
                size = length - pos;
            }
            if (size < 8 || pos + size > length) {
                return null;
            }
            if (type.equals(new String(name, LATIN1))) {
                return new long[]{pos, size};
            }
            pos += size;
        }
        return null;
    }

    private static int findChild(byte[] b, int start, int end, String type) {
        for (int p = start; p + 8 <= end && size(b, p) >= 8; p += size(b, p)) {
            if (type(b, p).equals(type)) {
                return p;
            }
        }
        return -1;
    }

    /**
     * True when the track's handler ("mdia/hdlr") is "vide".
     */
    private static boolean isVideo(byte[] b, int trak) {
        int mdia = findChild(b, trak + 8, trak + size(b, trak), "mdia");
        int hdlr = mdia < 0 ? -1 : findChild(b, mdia + 8, mdia + size(b, mdia), "hdlr");
        return hdlr >= 0 && new String(b, hdlr + 16, 4, LATIN1).equals("vide");
    }

    private static boolean hasSphericalBox(byte[] b, int trak) {
        for (int p = trak + 8; p + 24 <= trak + size(b, trak); p += size(b, p)) {
            if (type(b, p).equals("uuid") && Arrays.equals(Arrays.copyOfRange(b, p + 8, p + 24), SPHERICAL_UUID)) {
                return true;
            }
        }
        return false;
    }

    private static byte[] sphericalBox() {
        byte[] xml = SPHERICAL_XML.getBytes(Charset.forName("UTF-8"));
        byte[] box = new byte[24 + xml.length];
        putInt(box, 0, box.length);
        System.arraycopy("uuid".getBytes(LATIN1), 0, box, 4, 4);
        System.arraycopy(SPHERICAL_UUID, 0, box, 8, 16);
        System.arraycopy(xml, 0, box, 24, xml.length);
        return box;
    }

    /**
     * Adds delta to every "stco"/"co64" entry that points behind moovOffset (media data after the
     * "moov" box moves by the growth of "moov").
     */
    private static void shiftChunkOffsets(byte[] b, int start, int end, long moovOffset, int delta) {
        for (int p = start; p + 8 <= end && size(b, p) >= 8; p += size(b, p)) {
            String t = type(b, p);
            if (t.equals("trak") || t.equals("mdia") || t.equals("minf") || t.equals("stbl")) {
                shiftChunkOffsets(b, p + 8, p + size(b, p), moovOffset, delta);
            } else if (t.equals("stco") || t.equals("co64")) {
                int width = t.equals("stco") ? 4 : 8;
                int count = getInt(b, p + 12);
                for (int i = 0, e = p + 16; i < count; i++, e += width) {
                    long offset = width == 4 ? getInt(b, e) & 0xffffffffL : ((long) getInt(b, e) << 32) | (getInt(b, e + 4) & 0xffffffffL);
                    if (offset > moovOffset) {
                        offset += delta;
                        if (width == 4) {
                            putInt(b, e, (int) offset);
                        } else {
                            putInt(b, e, (int) (offset >>> 32));
                            putInt(b, e + 4, (int) offset);
                        }
                    }
                }
            }
        }
    }

    private static void copy(RandomAccessFile in, long from, long count, OutputStream os) throws IOException {
        byte[] buf = new byte[64 * 1024];
        in.seek(from);
        while (count > 0) {
            int n = in.read(buf, 0, (int) Math.min(buf.length, count));
            if (n < 0) {
                throw new IOException("unexpected end of file");
            }
            os.write(buf, 0, n);
            count -= n;
        }
    }

    private static int size(byte[] b, int p) {
        return getInt(b, p);
    }

    private static String type(byte[] b, int p) {
        return new String(b, p + 4, 4, LATIN1);
    }

    private static int getInt(byte[] b, int p) {
        return ((b[p] & 0xff) << 24) | ((b[p + 1] & 0xff) << 16) | ((b[p + 2] & 0xff) << 8) | (b[p + 3] & 0xff);
    }

    private static void putInt(byte[] b, int p, int v) {
        b[p] = (byte) (v >>> 24);
        b[p + 1] = (byte) (v >>> 16);
        b[p + 2] = (byte) (v >>> 8);
        b[p + 3] = (byte) v;
    }
}
