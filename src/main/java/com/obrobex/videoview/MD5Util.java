/*
 * Hashes the concatenation of three strings, each null read as empty, using its UTF-8 bytes.
 */
package com.obrobex.videoview;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 of its parts joined, as 32 lower-case hex digits.
 */
final class MD5Util {

    static String encoderByMd5(String first, String second, String third) {
        // Null parts vanish, so (a, null, b) hashes the same as (a, b, null).
        String text = (first == null ? "" : first) + (second == null ? "" : second) + (third == null ? "" : third);
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(Charset.forName("UTF-8")));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // & 0xff turns a negative byte into 0 to 255, and %02x pads it, so each byte gives
                // exactly two digits.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // MD5 is an algorithm every Java platform must provide, so this path is not expected.
            throw new IllegalStateException(e);
        }
    }
}
