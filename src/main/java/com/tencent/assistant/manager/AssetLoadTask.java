/*
 * Background Runnable posted by AssetImageLoader.loadBitmap: it decodes the asset named by key
 * and, only when a usable bitmap results, removes that key's pending callback from the loader's
 * cache and posts a CallbackTask to the main Handler. If decoding fails the callback stays in
 * cache and is never called.
 */
package com.tencent.assistant.manager;

import android.graphics.Bitmap;

import com.tencent.assistant.patch.PatchConfig;
import com.tencent.assistant.utils.HandlerUtils;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

final class AssetLoadTask implements Runnable
{
    private AssetImageLoader loader;
    /**
     * Package-visible so CallbackTask can hand this key back to the callback.
     */
    final String key;

    AssetLoadTask(AssetImageLoader loader, String key)
    {
        this.loader = loader;
        this.key = key;
        if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.antiLazyLoadEnabled)
        {
            System.out.print(AntiLazyLoad.class);
        }
    }

    @Override
    public final void run()
    {
        Bitmap result = AssetImageLoader.decodeAssetBitmap(this.key);
        if (result != null && !result.isRecycled())
        {
            AssetImageLoader.BitmapCallback callback = this.loader.cache.remove(this.key);
            if (callback != null)
            {
                HandlerUtils.getMainHandler().post(new CallbackTask(this, callback, result));
            }
        }
    }
}
