/*
 * Finishes BitmapCache.setImage when the bitmap comes through the callback. The whole
 * "width,height,name" split array is kept, and onBitmapLoaded scales the delivered bitmap to the
 * first two fields in dp with the same matrix as setImage, recycles the original and shows the
 * copy. Unlike setImage, this path does not store the result in BitmapCache's slots, so it is not
 * reused.
 */
package com.tencent.photon.parser;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.widget.ImageView;

import com.tencent.assistant.manager.AssetImageLoader;
import com.tencent.assistant.patch.PatchConfig;
import com.tencent.assistant.utils.DisplayUtils;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

final class ScaledImageCallback implements AssetImageLoader.BitmapCallback {
    private ImageView imageView;

    private String[] sizes;

    ScaledImageCallback(BitmapCache photonBitmapCache, ImageView imageView, String[] values) {
        this.imageView = imageView;
        this.sizes = values;
        if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.verifyEnabled) {
            System.out.print(AntiLazyLoad.class);
        }
    }

    @Override
    public final void onBitmapLoaded(String imageFile, Bitmap bitmap) {
        Matrix matrix = new Matrix();
        float scaleWidth = DisplayUtils
                .dpToPx(imageView.getContext(), Integer.parseInt(sizes[0]))
                / (float) bitmap.getWidth();
        float scaleHeight = DisplayUtils.dpToPx(imageView.getContext(), Integer.parseInt(sizes[1]))
                / (float) bitmap.getHeight();
        // 0.05 is taken off each factor, so a factor of 0.5 becomes 0.45.
        matrix.postScale(scaleWidth - 0.05f, scaleHeight - 0.05f);
        Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                matrix, true);
        bitmap.recycle();
        imageView.setImageBitmap(newBitmap);
    }
}
