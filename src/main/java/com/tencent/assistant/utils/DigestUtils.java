package com.tencent.assistant.utils;

import java.security.MessageDigest;

/**
 * Message digests as lowercase hex text.
 */
public final class DigestUtils {
    private DigestUtils() {
    }

    /** The text's digest with the named algorithm (UTF-8 bytes), or "" when it can't be made. */
    public static String digest(String algorithm, String text) {
        try {
            return toHex(MessageDigest.getInstance(algorithm).digest(text.getBytes("UTF-8")));
        } catch (Exception e) {
            return "";
        }
    }

    public static String toHex(byte[] data) {
        StringBuilder sb = new StringBuilder(data.length * 2);
        for (byte b : data) {
            sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        return sb.toString();
    }
}
