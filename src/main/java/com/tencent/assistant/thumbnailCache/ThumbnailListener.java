package com.tencent.assistant.thumbnailCache;

/**
 * Told when a thumbnail request ends; the request then holds the bitmap (on success).
 */
public interface ThumbnailListener {
    void thumbnailRequestCompleted(ThumbnailRequest request);

    void thumbnailRequestFailed(ThumbnailRequest request);
}
