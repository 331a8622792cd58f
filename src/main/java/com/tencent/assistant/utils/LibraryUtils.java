package com.tencent.assistant.utils;

/**
 * How the SDK's native libraries were loaded: from the app's own folder, through the compat path,
 * or through the fallback load.
 */
public final class LibraryUtils {
    public static volatile boolean loadFromAppPath = false;
    public static volatile boolean compatLoading = false;
    public static volatile boolean fallbackLoad = false;

    private LibraryUtils() {
    }

    public static void setLoadFromAppPath(boolean value) {
        loadFromAppPath = value;
    }

    public static void setCompatLoading(boolean value) {
        compatLoading = value;
    }

    public static void enableFallbackLoad(boolean value) {
        fallbackLoad = value;
    }
}
