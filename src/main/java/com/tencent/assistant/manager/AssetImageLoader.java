/*
 * Loads images from the app's assets folder, returning a decoded Bitmap at once when a synchronous
 * decode works and otherwise storing the caller's callback in cache under the asset key and
 * posting an AssetLoadTask to a shared background Handler. That task decodes again off the calling
 * thread, removes the callback from cache and posts a CallbackTask to the main Handler, so the
 * callback runs there. One instance is reached through getInstance, while the Handler lives in
 * static fields guarded by lock and is shared by every instance.
 */
package com.tencent.assistant.manager;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;

import com.oem.superapp.mid.util.MidUtils;
import com.tencent.assistant.global.GlobalManager;
import com.tencent.assistant.patch.PatchConfig;
import com.tencent.assistant.utils.HandlerUtils;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

/** 异步获取Assets目录下的图片 */
public final class AssetImageLoader
{
    /**
     * Pending callbacks keyed by asset path; a second loadBitmap for the same key replaces the
     * earlier callback, so only the latest one can be notified, because the first task to finish
     * removes the entry.
     */
    ConcurrentHashMap<String, BitmapCallback> cache;
    private static Object lock = new Object();
    private static Handler handler = null;// 后台加载图片所用的Handler
    private static AssetImageLoader instance;

    public static interface BitmapCallback
    {
        public void onBitmapLoaded(String key, Bitmap bitmap);
    }

    public AssetImageLoader()
    {
        if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.antiLazyLoadEnabled)
        {
            System.out.print(AntiLazyLoad.class);
        }
        cache = new ConcurrentHashMap<String, BitmapCallback>();
        new HashMap<String, String>();
    }

    public static synchronized AssetImageLoader getInstance()
    {
        if (instance == null)
        {
            instance = new AssetImageLoader();
        }
        return instance;
    }

    /**
     * Reads an asset fully into memory in 100-byte chunks until read reports no more data; returns
     * null if opening or reading throws IOException, and the stream is closed on both the success
     * and the failure path.
     */
    public static byte[] readAssetBytes(String fn)
    {
        byte[] bytes = null;
        InputStream stream = null;
        try
        {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            stream = GlobalManager.self().getContext().getAssets().open(fn);
            byte[] temp = new byte[100];
            while (true)
            {
                int amount = stream.read(temp, 0, temp.length);
                if (amount <= 0) break;
                baos.write(temp, 0, amount);
            }
            bytes = baos.toByteArray();
        }
        catch (IOException e)
        {
            MidUtils.closeQuietly(stream);
            stream = null;// 已关闭
        }
        finally
        {
            // After an IOException stream is already null, so this close runs only on the success
            // path and is never a second close.
            if (stream != null)
            {
                try
                {
                    stream.close();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
        return bytes;
    }

    /** 异步读取一个image资源 */
    public final Bitmap loadBitmap(String key, BitmapCallback callback)
    {
        // Decodes synchronously on the calling thread first; the background path is taken only
        // when this gives no usable bitmap. A null return means either the bitmap will arrive
        // later through the callback or no Handler exists, in which case the callback is never
        // stored.
        Bitmap bitmap = decodeAssetBitmap(key);
        if (bitmap == null || bitmap.isRecycled())
        {
            Handler h = this.getCallbackHandler();
            if (h == null) return null;
            // The callback has to be in cache before the task is posted, since AssetLoadTask looks
            // it up by the same key.
            cache.put(key, callback);
            h.post(new AssetLoadTask(this, key));
            return null;
        }
        return bitmap;
    }

    /**
     * Returns null if the asset cannot be opened or BitmapFactory cannot decode it;
     * package-private so AssetLoadTask can run the same decode in the background.
     */
    static Bitmap decodeAssetBitmap(String key)
    {
        Bitmap bitmap = null;
        InputStream is = null;
        try
        {
            is = GlobalManager.self().getContext().getAssets().open(key);
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        }
        catch (IOException e)
        {
            MidUtils.closeQuietly(is);
        }
        return bitmap;
    }

    /**
     * Creates the named Handler on first use; the static lock makes creation happen at most once
     * even across different instances.
     */
    private synchronized Handler getCallbackHandler()
    {
        synchronized (AssetImageLoader.lock)
        {
            if (AssetImageLoader.handler == null)
            {
                AssetImageLoader.handler = HandlerUtils.getHandler("AssetImageHandler");
            }
            return AssetImageLoader.handler;
        }
    }
}
