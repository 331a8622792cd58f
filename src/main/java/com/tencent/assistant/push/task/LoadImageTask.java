/*
 * A PushTask that loads one thumbnail by key and size through ThumbnailManager. It reports the
 * bitmap to an optional ImageLoadListener and finishes with an error code. A cached bitmap is
 * delivered at once from execute. Otherwise the result can arrive only through requestCallback, a
 * ThumbnailCallback that maps the request outcome to codes.
 */
package com.tencent.assistant.push.task;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.tencent.assistant.patch.PatchConfig;
import com.tencent.assistant.thumbnailCache.ThumbnailManager;
import com.tencent.assistant.thumbnailCache.ThumbnailListener;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

/**
 * 负责加载一张图片
 */
public final class LoadImageTask extends PushTask {

    private int thumbnailSize;

    private String imageKey;

    private ImageLoadListener listener2;

    {
        // -1 and null mark an unconfigured task, and execute fails such a task with -3.
        thumbnailSize = -1;
        imageKey = null;
        listener2 = null;
    }

    /**
     * Passed to each getThumbnail call so that results delivered later come back through
     * deliverResult.
     */
    private ThumbnailListener requestCallback = new ThumbnailCallback(this);

    public LoadImageTask() {
        if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.hackEnabled) {
            System.out.print(AntiLazyLoad.class);
        }
    }

    /**
     * 加载图片
     *
     * @param imageKey
     *            图片标志
     * @param thumbnailSize
     *            大小
     */
    public LoadImageTask(String imageKey, int thumbnailSize) {
        this.thumbnailSize = thumbnailSize;
        this.imageKey = imageKey;
    }

    public synchronized final void setListener(ImageLoadListener l) {
        listener2 = l;
    }

    @Override
    public final void execute() {
        if (thumbnailSize == -1 || TextUtils.isEmpty(imageKey)) {
            deliverResult(-3, null);
        } else {
            Bitmap mergeIcon = ThumbnailManager.getInstance().getThumbnail(imageKey,
                    thumbnailSize, requestCallback);
            // A null or recycled bitmap delivers nothing here; the task stays unfinished unless
            // requestCallback later delivers.
            if (null != mergeIcon && !mergeIcon.isRecycled()) {
                deliverResult(0, mergeIcon);
            }
        }
    }

    /**
     * Synchronized with setListener so the listener cannot be swapped during a delivery. The
     * listener receives imageKey as its url, and then finish passes the code to the PushTask
     * listener.
     */
    protected synchronized final void deliverResult(int errorCode, Bitmap bitmap) {
        if (null != listener2) {
            listener2.onLoadImageFinish(imageKey, bitmap);
        }
        finish(errorCode);
    }

    /**
     * 异步加载图片的监听器
     */
    public interface ImageLoadListener {

        /**
         * 异步加载图片的监听器
         *
         * @param url
         *            图片url
         * @param bitmap
         *            图片
         */
        void onLoadImageFinish(String url, Bitmap bitmap);
    }

}
