/*
 * Extends the ImageView pass for TxImageView. "default" loads an asset through AssetImageLoader
 * and sets it as both the current and the default image, and "url" starts a network icon load
 * through updateImageView.
 */
package com.tencent.photon.parser;

import android.graphics.Bitmap;

import com.tencent.assistant.component.txscrollview.TxImageView;
import com.tencent.assistant.manager.AssetImageLoader;
import com.tencent.assistant.patch.PatchConfig;
import com.tencent.photon.param.ParamsHolder;
import com.tencent.photon.view.IPhotonView;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

import java.util.Map;

import org.w3c.dom.NodeList;

public final class ScrollImageParser extends ImageViewParser {

    public ScrollImageParser(ParamsHolder paramProvider) {
        super(paramProvider);
        if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.verifyEnabled) {
            System.out.print(AntiLazyLoad.class);
        }
    }

    @Override
    protected final void applyAttributes(Map<String, String> attrs, IPhotonView view,
            NodeList childNodes) {
        super.applyAttributes(attrs, view, childNodes);
        // Inherited ImageView keys are applied first; views that are not TxImageView stop there.
        if (attrs == null || view == null || view.getView() == null
                || !(view.getView() instanceof TxImageView)) {
            return;
        }

        // default
        TxImageView defaultImage = (TxImageView) view.getView();
        String defaultString = attrs.get("default");
        if (defaultImage != null && defaultString != null) {
            // If loadBitmap returns a usable bitmap, it is set at once; ScrollImageCallback sets
            // it on the same view when it is delivered through the callback.
            Bitmap bitmap = AssetImageLoader.getInstance().loadBitmap(defaultString,
                    new ScrollImageCallback(ScrollImageParser.this, defaultImage));
            if (bitmap != null && !bitmap.isRecycled()) {
                defaultImage.setImageBitmap(bitmap);
                defaultImage.setDefaultImage(bitmap);
            }
        }

        // url
        TxImageView urlImage = (TxImageView) view.getView();
        String urlString = attrs.get("url");
        if (urlImage != null && urlString != null) {
            // Handled after "default", so any default image returned at once is already set when
            // updateImageView is called.
            urlImage.updateImageView(urlString, TxImageView.ImageType.NETWORK_IMAGE_ICON);
        }

    }
}
