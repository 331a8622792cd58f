/*
 * Delivers an asset bitmap loaded for ScrollImageParser's "default" key. It sets the bitmap on the
 * TxImageView both as the shown image and as its default image, matching what the parser does when
 * the bitmap is returned at once.
 */
package com.tencent.photon.parser;

import android.graphics.Bitmap;

import com.tencent.assistant.component.txscrollview.TxImageView;
import com.tencent.assistant.manager.AssetImageLoader;
import com.tencent.assistant.patch.PatchConfig;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

final class ScrollImageCallback implements AssetImageLoader.BitmapCallback {
    private TxImageView imageView;

    ScrollImageCallback(ScrollImageParser scrollImageParser, TxImageView imageView) {
        this.imageView = imageView;
        if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.verifyEnabled) {
            System.out.print(AntiLazyLoad.class);
        }
    }

    @Override
    public final void onBitmapLoaded(String imageFile, Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
        imageView.setDefaultImage(bitmap);
    }
}
