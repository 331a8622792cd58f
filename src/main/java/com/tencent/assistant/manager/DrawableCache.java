/*
 * Sets View backgrounds from asset images and keeps each built Drawable in a map keyed by asset
 * path, so later requests for the same key reuse it without touching assets. On a miss it asks
 * AssetImageLoader for the primary key and, if that gives no bitmap at once, for a non-empty
 * backup key too. Bitmaps that arrive later come back through PrimaryBackgroundCallback or
 * FallbackBackgroundCallback into applyBitmap, which chooses a nine-patch or plain drawable and
 * caches it.
 */
package com.tencent.assistant.manager;

import android.graphics.Bitmap;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.view.View;

import com.tencent.assistant.global.GlobalManager;
import com.tencent.assistant.patch.PatchConfig;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

import java.util.concurrent.ConcurrentHashMap;

public final class DrawableCache
{
    private static DrawableCache instance = null;
    private ConcurrentHashMap<String, Drawable> drawableCache;

    public DrawableCache()
    {
        if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.antiLazyLoadEnabled)
        {
            System.out.print(AntiLazyLoad.class);
        }
        this.drawableCache = new ConcurrentHashMap<String, Drawable>();
    }

    public static synchronized DrawableCache getInstance()
    {
        if (instance == null)
        {
            instance = new DrawableCache();
        }
        return instance;
    }

    /**
     * Example: key "a.png" is not cached and cannot be decoded now, backup "b.png" decodes at
     * once: b.png is applied and cached under "b.png", and if the queued load of a.png later
     * succeeds its callback replaces the background and caches under "a.png". An empty backup
     * skips the fallback step.
     */
    public final void setBackground(View view, String backup, String key)
    {
        if (this.drawableCache.containsKey(key))
        {
            view.setBackgroundDrawable(this.drawableCache.get(key));
        }
        else
        {
            Bitmap bitmap = AssetImageLoader.getInstance().loadBitmap(key, new PrimaryBackgroundCallback(this, view));
            if (bitmap == null || bitmap.isRecycled())
            {
                if (backup.compareToIgnoreCase("") != 0)
                {
                    bitmap = AssetImageLoader.getInstance().loadBitmap(backup, new FallbackBackgroundCallback(this, view));
                    if (bitmap != null && !bitmap.isRecycled())
                    {
                        this.applyBitmap(view, backup, bitmap);
                    }
                }
            }
            else
            {
                this.applyBitmap(view, key, bitmap);
            }
        }
    }

    void applyBitmap(View view, String key, Bitmap bitmap)
    {
        if (bitmap == null || bitmap.isRecycled()) return;
        // A non-null chunk that NinePatch recognises means the image carries nine-patch stretch
        // data, so it is drawn stretchable with an empty padding Rect; any other bitmap becomes a
        // plain BitmapDrawable.
        byte[] bytes = bitmap.getNinePatchChunk();
        if (bytes != null && NinePatch.isNinePatchChunk(bytes))
        {
            NinePatchDrawable d = new NinePatchDrawable(GlobalManager.self().getContext().getResources(), bitmap, bytes, new Rect(), null);
            view.setBackgroundDrawable(d);
            // Stores the new drawable unless an equal one is already cached under this key.
            if (!this.drawableCache.containsKey(key) || !this.drawableCache.get(key).equals(d))
            {
                this.drawableCache.put(key, d);
            }
        }
        else
        {
            BitmapDrawable d2 = new BitmapDrawable(bitmap);
            view.setBackgroundDrawable(d2);
            if (!this.drawableCache.containsKey(key) || !this.drawableCache.get(key).equals(d2))
            {
                this.drawableCache.put(key, d2);
            }
        }
    }
}
