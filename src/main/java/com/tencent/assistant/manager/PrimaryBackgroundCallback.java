/*
 * Callback given to AssetImageLoader for the primary image in DrawableCache.setBackground; when
 * the bitmap arrives on the main thread it passes the target view, the primary key and the bitmap
 * to the owning cache's applyBitmap, which sets the background and caches the drawable.
 */
package com.tencent.assistant.manager;

import android.graphics.Bitmap;
import android.view.View;

import com.tencent.assistant.patch.PatchConfig;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

final class PrimaryBackgroundCallback implements AssetImageLoader.BitmapCallback
{
    private DrawableCache owner;
    private View target;

    PrimaryBackgroundCallback(DrawableCache owner, View target)
    {
        this.owner = owner;
        this.target = target;
        if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.antiLazyLoadEnabled)
        {
            System.out.print(AntiLazyLoad.class);
        }
    }

    @Override
    public final void onBitmapLoaded(String key, Bitmap bitmap)
    {
        this.owner.applyBitmap(this.target, key, bitmap);
    }
}
