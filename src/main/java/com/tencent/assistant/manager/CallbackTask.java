/*
 * Main-thread Runnable built by AssetLoadTask that passes the decoded bitmap and the originating
 * asset key to the BitmapCallback removed from the loader's cache; it keeps the task only to read
 * that key.
 */
package com.tencent.assistant.manager;

import android.graphics.Bitmap;

import com.tencent.assistant.patch.PatchConfig;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

final class CallbackTask implements Runnable
{
    private AssetImageLoader.BitmapCallback callback;
    private AssetLoadTask task;
    private Bitmap bitmap;

    CallbackTask(AssetLoadTask task, AssetImageLoader.BitmapCallback callback, Bitmap bitmap)
    {
        this.task = task;
        this.callback = callback;
        this.bitmap = bitmap;
        if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.antiLazyLoadEnabled)
        {
            System.out.print(AntiLazyLoad.class);
        }
    }

    @Override
    public final void run()
    {
        this.callback.onBitmapLoaded(this.task.key, this.bitmap);
    }
}
