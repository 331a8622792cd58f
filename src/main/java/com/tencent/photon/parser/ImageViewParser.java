/*
 * Applies image-related XML attributes to an ImageView after the ReflectParser pass. Keys are read
 * in a fixed order (background, image, resizeimage, backgroundcolor), so later steps can overwrite
 * earlier ones on the same view.
 */
package com.tencent.photon.parser;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.ImageView;

import com.tencent.assistant.manager.DrawableCache;
import com.tencent.assistant.patch.PatchConfig;
import com.tencent.photon.param.ParamsHolder;
import com.tencent.photon.utils.PhotonFileCache;
import com.tencent.photon.view.IPhotonView;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

import java.util.Map;

import org.w3c.dom.NodeList;

public class ImageViewParser extends ReflectParser {

    public ImageViewParser(ParamsHolder paramProvider) {
        super(paramProvider);
        if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.verifyEnabled) {
            System.out.print(AntiLazyLoad.class);
        }
    }

    @Override
    protected void applyAttributes(Map<String, String> attrs, IPhotonView view,
            NodeList childNodes) {
        super.applyAttributes(attrs, view, childNodes);
        if (attrs == null || view == null || view.getView() == null
                || !(view.getView() instanceof ImageView)) {
            return;
        }

        // ImageView Attributes
        // background
        ImageView backgroundView = (ImageView) view.getView();
        String backgroundString = attrs.get("background");
        if (backgroundView != null && backgroundString != null) {
            DrawableCache.getInstance().setBackground(backgroundView, "", backgroundString);
        }

        // image
        ImageView imageView = (ImageView) view.getView();
        String imageString = attrs.get("image");
        if (imageView != null && imageString != null) {
            // If loadBitmap returns a usable bitmap, it is shown at once; the ImageLoadCallback
            // passed in sets the bitmap on the same view when it is delivered through the
            // callback.
            PhotonFileCache cache = PhotonFileCache.getInstance();
            Bitmap bitmap = cache.loadBitmap(imageString, new ImageLoadCallback(ImageViewParser.this,
                    imageView));
            if (bitmap != null && !bitmap.isRecycled()) {
                imageView.setImageBitmap(bitmap);
            }
        }

        ImageView resizeImageView = (ImageView) view.getView();
        String resizeString = attrs.get("resizeimage");
        // Called even when "resizeimage" is absent, because setImage returns on a null string. A
        // resized bitmap replaces one set from "image" just above.
        BitmapCache.getInstance().setImage(resizeImageView, resizeString);

        // background color
        ImageView backgroundColorView = (ImageView) view.getView();
        String backgroundColorString = attrs.get("backgroundcolor");
        if (backgroundColorView != null && backgroundColorString != null) {
            // The value is hex without the leading "#", so "FF0000" becomes "#FF0000", and a bad
            // value makes Color.parseColor throw IllegalArgumentException. Because
            // setBackgroundColor replaces the background, this wins over "background" when both
            // are given.
            backgroundColorView.setBackgroundColor(Color.parseColor("#" + backgroundColorString));
        }

    }

}
