/*
 * Loads images described as "width,height,name", scales them to the given dp size and keeps scaled
 * copies of three particular images for reuse. setImage first checks three slots, chosen by
 * whether the name contains "delete", "emptypage_pic" or "icon_backbtn", and returns a stored
 * bitmap if it is not yet recycled. Otherwise it asks PhotonFileCache for the bitmap and scales
 * it, and ScaledImageCallback does the same scaling when the bitmap arrives through the callback.
 * recycle frees the three slots, so the next setImage loads and scales those images again.
 */
package com.tencent.photon.parser;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.widget.ImageView;

import com.tencent.assistant.patch.PatchConfig;
import com.tencent.assistant.utils.DisplayUtils;
import com.tencent.photon.utils.PhotonFileCache;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

public final class BitmapCache {

    private static BitmapCache instance = null;

    private Bitmap deleteBitmap = null;

    private Bitmap emptyPageBitmap = null;

    private Bitmap backButtonBitmap = null;

    public BitmapCache() {
        if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.verifyEnabled) {
            System.out.print(AntiLazyLoad.class);
        }
    }

    /**
     * Lazily creates the shared instance under the class lock; the constructor is public, so new
     * BitmapCache() still yields separate instances with their own slots.
     */
    public static synchronized BitmapCache getInstance() {
        if (instance == null) {
            instance = new BitmapCache();
        }
        return instance;
    }

    protected final void setImage(ImageView imageView, String valuesString) {
        if (imageView == null || valuesString == null) {
            return;
        }
        String[] values = valuesString.split(",");
        // A string with fewer than three comma-separated fields does nothing, and any fields after
        // the third are ignored.
        if (values.length >= 3) {

            if (values[2].contains("delete") && deleteBitmap != null && !deleteBitmap.isRecycled()) {
                imageView.setImageBitmap(deleteBitmap);
                return;
            } else if (values[2].contains("emptypage_pic") && emptyPageBitmap != null
                    && !emptyPageBitmap.isRecycled()) {
                imageView.setImageBitmap(emptyPageBitmap);
                return;
            } else if (values[2].contains("icon_backbtn") && backButtonBitmap != null
                    && !backButtonBitmap.isRecycled()) {
                imageView.setImageBitmap(backButtonBitmap);
                return;
            }

            PhotonFileCache cache = PhotonFileCache.getInstance();
            Bitmap srcBitmap = cache.loadBitmap(values[2], new ScaledImageCallback(this,
                    imageView, values));
            if (srcBitmap == null || srcBitmap.isRecycled()) {
                return;
            }

            Matrix matrix = new Matrix();
            // Each factor maps the source size to the target pixel size. For example, a target of
            // 48 px for a 96 px wide source gives 0.5, and the 0.05 taken off below makes it 0.45,
            // about 43 px. Integer.parseInt throws NumberFormatException on a size such as "24.5".
            float scaleWidth = DisplayUtils.dpToPx(imageView.getContext(),
                    Integer.parseInt(values[0]))
                    / (float) srcBitmap.getWidth();
            float scaleHeight = DisplayUtils.dpToPx(imageView.getContext(),
                    Integer.parseInt(values[1]))
                    / (float) srcBitmap.getHeight();
            matrix.postScale(scaleWidth - 0.05f, scaleHeight - 0.05f);
            Bitmap bitmap = Bitmap.createBitmap(srcBitmap, 0, 0, srcBitmap.getWidth(),
                    srcBitmap.getHeight(), matrix, true);
            // The source is recycled only after createBitmap has copied it into the scaled bitmap.
            srcBitmap.recycle();
            imageView.setImageBitmap(bitmap);

            if (values[2].contains("delete")) {
                deleteBitmap = bitmap;
            } else if (values[2].contains("emptypage_pic")) {
                emptyPageBitmap = bitmap;
            } else if (values[2].contains("icon_backbtn")) {
                backButtonBitmap = bitmap;
            }
        }
    }

    public final void recycle() {
        if (deleteBitmap != null && !deleteBitmap.isRecycled()) {
            deleteBitmap.recycle();
            deleteBitmap = null;
        }

        if (emptyPageBitmap != null && !emptyPageBitmap.isRecycled()) {
            emptyPageBitmap.recycle();
            emptyPageBitmap = null;
        }

        if (backButtonBitmap != null && !backButtonBitmap.isRecycled()) {
            backButtonBitmap.recycle();
            backButtonBitmap = null;
        }
    }
}
