package com.tencent.assistant.utils;

/**
 * Turns a cache key (a URL) into a safe file name: its md5.
 */
public final class FileNameEncoder {
    private FileNameEncoder() {
    }

    public static String encode(String key) {
        return DigestUtils.digest("MD5", key);
    }
}
