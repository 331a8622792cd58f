package com.tencent.assistant.thumbnailCache;

import android.graphics.Bitmap;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One thumbnail to load: its URL (or local path) and type, which is also the index of its cache
 * in ThumbnailDownloader. Its state is STATE_NEW until it completes (0), is cancelled (1) or fails
 * (2); completing and failing tell its listeners.
 */
public final class ThumbnailRequest {
    public static final int STATE_NEW = -1;
    public String url;
    public int type;
    public Bitmap bitmap;
    public long startTime = System.currentTimeMillis();
    public int loadingDelay;
    public int loadTime;
    private volatile int state = STATE_NEW;
    private final CopyOnWriteArrayList<ThumbnailListener> listeners = new CopyOnWriteArrayList<ThumbnailListener>();

    public ThumbnailRequest(String url, int type) {
        this.url = url;
        this.type = type;
    }

    /** The cache of a type: the type itself, or the icon cache (1) for an unknown one. */
    public static int getCacheIndex(int type) {
        return type >= 0 && type < ThumbnailDownloader.CACHE_SPECS.length ? type : 1;
    }

    public String getUrl() {
        return url;
    }

    public int getType() {
        return type;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
        for (ThumbnailListener listener : listeners) {
            if (state == 0) {
                listener.thumbnailRequestCompleted(this);
            } else if (state == 2) {
                listener.thumbnailRequestFailed(this);
            }
        }
    }

    public void addListener(ThumbnailListener listener) {
        if (listener != null) {
            listeners.addIfAbsent(listener);
        }
    }

    public void removeListener(ThumbnailListener listener) {
        listeners.remove(listener);
    }

    /** Takes over the listeners of a request for the same URL. */
    public void mergeRequest(ThumbnailRequest other) {
        listeners.addAllAbsent(other.listeners);
    }
}
