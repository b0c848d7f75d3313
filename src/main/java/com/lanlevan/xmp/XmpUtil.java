/*
 * Rewrites a JPEG file in place so that it carries exactly one XMP APP1 segment declaring the
 * whole picture an equirectangular panorama. addXmpToJPEG reads the file into memory and walks the
 * marker segments before the scan data. It copies every segment except an old XMP block and takes
 * width and height from the frame header. It then writes SOI, the leading APP segments, the
 * segment built by xmpSegment, the remaining header segments, and the scan data onward unchanged.
 */
package com.lanlevan.xmp;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

/**
 * Marks a JPEG as a 360° panorama: an XMP block (APP1) with the photo-sphere properties of the
 * GPano namespace, equirectangular, the whole picture being the whole panorama.
 */
public class XmpUtil {

    private static final String TAG = XmpUtil.class.getSimpleName();
    private static final Charset UTF8 = Charset.forName("UTF-8");
    /**
     * The identifier that opens an XMP APP1 payload, including its trailing NUL; it is ASCII, so
     * its char length equals its byte length.
     */
    private static final String XMP_HEADER = "http://ns.adobe.com/xap/1.0/\0";

    /**
     * Writes the panorama XMP into the JPEG at path, in place of an XMP block it has. The size
     * comes from the picture's frame header. False when the file is no JPEG or can't be written.
     */
    public static boolean addXmpToJPEG(String path) {
        try {
            // The whole file is read before the FileOutputStream truncates it, which is what lets
            // the same path serve as source and target.
            byte[] jpeg = readAll(new File(path));
            if (jpeg.length < 4 || (jpeg[0] & 0xFF) != 0xFF || (jpeg[1] & 0xFF) != 0xD8) {
                return false;
            }
            ByteArrayOutputStream head = new ByteArrayOutputStream();
            // Each segment is FF, marker, then a big-endian length that counts its own two bytes
            // but not the marker, so the next one starts at pos + length + 2; e.g. length 16 spans
            // 18 bytes.
            int pos = 2;
            int width = 0, height = 0;
            // The offset in head of the first non-APP segment, so the new XMP lands after all
            // leading APPn segments and before tables or frame header.
            int insertAt = -1;
            // copy the leading segments (dropping an old XMP block) and find the frame size
            while (pos + 4 <= jpeg.length && (jpeg[pos] & 0xFF) == 0xFF) {
                int marker = jpeg[pos + 1] & 0xFF;
                // From SOS or EOI on there is no length field to walk; pos stays on that marker
                // and everything from it is copied verbatim.
                if (marker == 0xDA || marker == 0xD9) {
                    break;
                }
                int length = ((jpeg[pos + 2] & 0xFF) << 8) | (jpeg[pos + 3] & 0xFF);
                boolean app = marker >= 0xE0 && marker <= 0xEF;
                if (!app && insertAt < 0) {
                    insertAt = head.size();
                }
                // Frame headers are C0 to CF except C4, C8 and CC; after the length comes one
                // precision byte, then height and width. The last frame header seen wins, and with
                // none both stay 0.
                if (marker >= 0xC0 && marker <= 0xCF && marker != 0xC4 && marker != 0xC8 && marker != 0xCC) {
                    height = ((jpeg[pos + 5] & 0xFF) << 8) | (jpeg[pos + 6] & 0xFF);
                    width = ((jpeg[pos + 7] & 0xFF) << 8) | (jpeg[pos + 8] & 0xFF);
                }
                // Only an APP1 whose payload starts with the XMP identifier is dropped; other APP1
                // blocks are kept.
                boolean oldXmp = marker == 0xE1 && length > XMP_HEADER.length()
                        && new String(jpeg, pos + 4, XMP_HEADER.length(), UTF8).equals(XMP_HEADER);
                if (!oldXmp) {
                    head.write(jpeg, pos, length + 2);
                }
                pos += length + 2;
            }
            // If every segment before the scan is an APP segment, the XMP goes after all of them.
            if (insertAt < 0) {
                insertAt = head.size();
            }
            byte[] segments = head.toByteArray();
            try (OutputStream out = new FileOutputStream(path)) {
                out.write(jpeg, 0, 2);
                out.write(segments, 0, insertAt);
                out.write(xmpSegment(width, height));
                out.write(segments, insertAt, segments.length - insertAt);
                out.write(jpeg, pos, jpeg.length - pos);
            }
            return true;
        } catch (IOException e) {
            Log.e(TAG, "addXmpToJPEG " + path, e);
            return false;
        }
    }

    private static byte[] xmpSegment(int width, int height) {
        String xmp = "<?xpacket begin=\"\uFEFF\" id=\"W5M0MpCehiHzreSzNTczkc9d\"?>"
                + "<x:xmpmeta xmlns:x=\"adobe:ns:meta/\"><rdf:RDF xmlns:rdf=\"http://www.w3.org/1999/02/22-rdf-syntax-ns#\">"
                + "<rdf:Description rdf:about=\"\" xmlns:GPano=\"http://ns.google.com/photos/1.0/panorama/\""
                + " GPano:UsePanoramaViewer=\"True\" GPano:ProjectionType=\"equirectangular\""
                + " GPano:CroppedAreaImageWidthPixels=\"" + width + "\" GPano:CroppedAreaImageHeightPixels=\"" + height + "\""
                + " GPano:FullPanoWidthPixels=\"" + width + "\" GPano:FullPanoHeightPixels=\"" + height + "\""
                + " GPano:CroppedAreaLeftPixels=\"0\" GPano:CroppedAreaTopPixels=\"0\"/>"
                + "</rdf:RDF></x:xmpmeta><?xpacket end=\"w\"?>";
        byte[] header = XMP_HEADER.getBytes(UTF8);
        byte[] body = xmp.getBytes(UTF8);
        // The length field counts itself plus payload but not the FF E1 marker, hence the two
        // extra array bytes.
        int length = 2 + header.length + body.length;
        byte[] segment = new byte[2 + length];
        segment[0] = (byte) 0xFF;
        segment[1] = (byte) 0xE1;
        segment[2] = (byte) (length >> 8);
        segment[3] = (byte) length;
        System.arraycopy(header, 0, segment, 4, header.length);
        System.arraycopy(body, 0, segment, 4 + header.length, body.length);
        return segment;
    }

    private static byte[] readAll(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream((int) file.length());
            byte[] buffer = new byte[64 * 1024];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}
