/*
 * Hex-encodes MD5 and HMAC-SHA1 digests of UTF-8 text. The helpers are built on one another:
 * hashKey lowercases hash, and encrypt is sign. Both digest helpers turn a missing-algorithm error
 * into IllegalStateException rather than a checked exception.
 */
package com.lorririx.durian.common.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/** Digests: MD5 as upper-case hex (hash), as lower-case hex for cache keys, and a keyed signature. */
public final class HashUtils {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    private HashUtils() {
    }

    private static String hex(byte[] bytes) {
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // Masking after the shift undoes sign extension. The byte 0xAB is -85 and shifts to
            // -6, and & 0xF makes that 10, giving 'A'.
            out[i * 2] = HEX[(bytes[i] >> 4) & 0xF];
            out[i * 2 + 1] = HEX[bytes[i] & 0xF];
        }
        return new String(out);
    }

    /** The MD5 of the UTF-8 text as upper-case hex; "" for null. */
    public static String hash(String text) {
        if (text == null) {
            return "";
        }
        try {
            return hex(MessageDigest.getInstance("MD5").digest(text.getBytes(UTF8)));
        } catch (NoSuchAlgorithmException e) {
            // MD5 is a required algorithm on Java and Android, so this is not expected to happen
            // in practice.
            throw new IllegalStateException(e);
        }
    }

    /** A file and disk-cache name for a URL: its MD5 in lower-case hex. */
    public static String hashKey(String url) {
        return hash(url).toLowerCase();
    }

    /** HMAC-SHA1 of text under key, upper-case hex. */
    public static String sign(String key, String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec((key == null ? "" : key).getBytes(UTF8), "HmacSHA1"));
            return hex(mac.doFinal((text == null ? "" : text).getBytes(UTF8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static String encrypt(String key, String text) {
        return sign(key, text);
    }
}
