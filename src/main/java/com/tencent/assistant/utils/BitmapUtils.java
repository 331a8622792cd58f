/*
 * Converts images into Bitmaps: it decodes byte arrays and lowers the resolution when memory runs
 * out, renders a Drawable onto a new bitmap at its intrinsic size, and crops a bitmap to a square
 * masked into a circle. The methods are static and do not depend on one another, except that
 * decodeBitmap delegates its decoding to decodeWithRetry.
 */
package com.tencent.assistant.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

public final class BitmapUtils {
    private static Map<String, SoftReference<Bitmap>> cacheBitmap = new HashMap();

    public static Bitmap decodeBitmap(byte[] data) {
        if (data == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        options.inJustDecodeBounds = false;
        if (options == null) {
            options = new BitmapFactory.Options();
        }
        // Starts at sample size 1, so the first attempt decodes at full resolution.
        return decodeWithRetry(data, options, 0);
    }

    // Retries with a larger sample size after running out of memory.
    private static Bitmap decodeWithRetry(byte[] data, BitmapFactory.Options options, int retryTimes) {
        // Each OutOfMemoryError raises the sample size by one, so there are at most six attempts,
        // with sample sizes 1 to 6, before null is returned; other errors and exceptions propagate
        // to the caller.
        while (true) {
            try {
                if (retryTimes > 5) {
                    return null;
                }
                return BitmapFactory.decodeByteArray(data, 0, data.length, options);
            } catch (OutOfMemoryError e) {
                options.inSampleSize++;
                retryTimes++;
            }
        }
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        // An opacity of -1 is PixelFormat.OPAQUE, so opaque drawables get the 16-bit RGB_565
        // config and all others keep an alpha channel with ARGB_8888; the intrinsic width and
        // height must be positive or createBitmap throws.
        Bitmap bitmap = Bitmap.createBitmap(width, height, drawable.getOpacity() != -1 ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        // The bounds match the bitmap so that the drawable fills it exactly at its intrinsic size.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * The output is a square whose side is the smaller of widthDp and heightDp, used directly as
     * pixels, and the square source region is scaled to fill it.
     */
    public static Bitmap toCircleBitmap(Bitmap source, int widthDp, int heightDp, Bitmap.Config config) {
        int minSize = Math.min(widthDp, heightDp);
        int width = source.getWidth();
        int height = source.getHeight();
        int srcLeft = 0;
        int srcRight;
        int srcBottom;
        // Chooses the square source region: a wide image is center-cropped horizontally, so
        // 300x200 gives src (50,0,250,200), while a tall or square image keeps its top
        // width-by-width square.
        if (width <= height) {
            srcRight = width;
            srcBottom = width;
        } else {
            srcLeft = (width - height) / 2;
            srcRight = width - srcLeft;
            srcBottom = height;
        }
        Bitmap desBitmap = Bitmap.createBitmap(minSize, minSize, config);
        Canvas canvas;
        try {
            canvas = new Canvas(desBitmap);
        } catch (Throwable th) {
            return null;
        }
        Paint paint = new Paint();
        Rect src = new Rect(srcLeft, 0, srcRight, srcBottom);
        Rect dst = new Rect(0, 0, minSize, minSize);
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(-12434878);
        // The circle, inset by one pixel, is the mask: with SRC_IN, the later drawBitmap keeps
        // source pixels only where this circle was painted, which leaves the corners transparent.
        canvas.drawCircle(minSize / 2, minSize / 2, minSize / 2 - 1, paint);
        try {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        } catch (NoSuchFieldError e) {
        }
        // If setting the transfer mode failed with NoSuchFieldError, this draws the square image
        // over the circle without masking it.
        canvas.drawBitmap(source, src, dst, paint);
        return desBitmap;
    }
}
