/*
 * Hashes text (as UTF-8) or bytes with SHA-256 and writes the 32-byte result as 64 lower-case hex
 * characters.
 */
package com.huawei.holosens.utils.secure;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * SHA-256 digests as lower-case hex.
 */
public class DigestUtils {
    private DigestUtils() {
    }

    public static String sha256Encrypt(String text) {
        // Null gives an empty string, not the digest of an empty input.
        if (text == null) {
            return "";
        }
        return sha256Hex(text.getBytes(StandardCharsets.UTF_8));
    }

    public static String digest(String text) {
        return sha256Encrypt(text);
    }

    public static String sha256Hex(byte[] data) {
        try {
            return toHex(MessageDigest.getInstance("SHA-256").digest(data));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String toHex(byte[] bytes) {
        StringBuilder builder = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Masking with 0xf undoes sign extension: byte -1 gives 15 and 15, so "ff", and byte
            // 10 gives 0 and 10, so "0a".
            builder.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return builder.toString();
    }
}
