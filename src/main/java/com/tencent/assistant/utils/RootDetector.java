package com.tencent.assistant.utils;

import java.io.File;

/**
 * Whether the device is rooted: 1 when an su binary is found on the usual paths, else 0.
 */
public final class RootDetector {
    private static final String[] SU_PATHS = { "/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sbin/su", "/vendor/bin/su" };

    private RootDetector() {
    }

    public static int isRooted() {
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return 1;
            }
        }
        return 0;
    }
}
