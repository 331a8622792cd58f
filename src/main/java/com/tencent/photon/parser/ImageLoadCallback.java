/*
 * Delivers a bitmap loaded for ImageViewParser's "image" key. The ImageView is kept at
 * construction, and onBitmapLoaded sets the bitmap on it as given, without the scaling that
 * ScaledImageCallback applies.
 */
package com.tencent.photon.parser;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.tencent.assistant.manager.AssetImageLoader;
import com.tencent.assistant.patch.PatchConfig;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

final class ImageLoadCallback implements AssetImageLoader.BitmapCallback {

    private ImageView imageView;

    ImageLoadCallback(ImageViewParser imageViewParser, ImageView imageView) {
        this.imageView = imageView;
        if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.verifyEnabled) {
            System.out.print(AntiLazyLoad.class);
        }
    }

    @Override
    public final void onBitmapLoaded(String imageFile, Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
    }
}
