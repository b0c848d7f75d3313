/*
 * Hashes a file's content or a string's UTF-8 bytes with MD5 and returns lower-case hex, 32
 * characters for the 16-byte digest.
 */
package com.lanlevan.module.libs;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as lower-case hex.
 */
public class MD5Util {

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    /**
     * MD5 of the file's content when the argument is the path of an existing file, else MD5 of
     * the text (UTF-8).
     */
    public static String getMD5(String pathOrText) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            File file = new File(pathOrText);
            // Any string that names an existing file is hashed by content, not as text.
            if (file.isFile()) {
                InputStream in = new FileInputStream(file);
                try {
                    byte[] buf = new byte[8192];
                    int n;
                    // Only the n bytes actually read are fed to the digest.
                    while ((n = in.read(buf)) != -1) {
                        digest.update(buf, 0, n);
                    }
                } finally {
                    in.close();
                }
            } else {
                digest.update(pathOrText.getBytes(Charset.forName("UTF-8")));
            }
            return toHexString(digest.digest());
        } catch (NoSuchAlgorithmException | IOException e) {
            LogUtil.e("MD5Util", e);
            // Errors are logged and give an empty string, not null.
            return "";
        }
    }

    public static String toHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Masking after the shift strips the sign bits of the signed byte: 0xAB (-85) gives a,
            // then b.
            sb.append(HEX[(b >> 4) & 0x0f]).append(HEX[b & 0x0f]);
        }
        return sb.toString();
    }
}
