package com.tencent.assistant.utils;

import android.os.Build;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Ids unique in the process, and the platform's API level.
 */
public final class UniqueIdGenerator {
    private static final AtomicInteger lastId = new AtomicInteger(0);

    private UniqueIdGenerator() {
    }

    /** The next id, from 1 up. */
    public static int nextId() {
        return lastId.incrementAndGet();
    }

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }
}
