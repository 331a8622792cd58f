package com.tencent.assistant.utils;

import android.content.Context;
import android.content.res.Resources;

/**
 * Density-independent (and scale-independent) pixels to pixels.
 */
public final class DisplayUtils {
    private DisplayUtils() {
    }

    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Scale-independent pixels to pixels, at the system's font scale. */
    public static int spToPx(float sp) {
        return (int) (sp * Resources.getSystem().getDisplayMetrics().scaledDensity + 0.5f);
    }
}
