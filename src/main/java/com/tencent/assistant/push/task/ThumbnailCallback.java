/*
 * Turns ThumbnailManager outcomes into LoadImageTask results, so each request ends the task with a
 * code. The codes are 0 for a usable bitmap, -4 for a null request, -5 for a missing or recycled
 * bitmap and -2 for failure.
 */
package com.tencent.assistant.push.task;

import com.tencent.assistant.patch.PatchConfig;
import com.tencent.assistant.thumbnailCache.ThumbnailListener;
import com.tencent.assistant.thumbnailCache.ThumbnailRequest;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

final class ThumbnailCallback implements ThumbnailListener {

    private LoadImageTask owner;

    ThumbnailCallback(LoadImageTask owner) {
        this.owner = owner;
        if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.hackEnabled) {
            System.out.print(AntiLazyLoad.class);
        }
    }

    @Override
    public final void thumbnailRequestCompleted(ThumbnailRequest result) {
        if (result == null) {
            owner.deliverResult(-4, null);
        } else if (result.bitmap == null || result.bitmap.isRecycled()) {
            // The missing or recycled bitmap still goes to the image listener, together with the
            // -5 code.
            owner.deliverResult(-5, result.bitmap);
        } else {
            owner.deliverResult(0, result.bitmap);
        }
    }

    @Override
    public final void thumbnailRequestFailed(ThumbnailRequest result) {
        owner.deliverResult(-2, null);
    }

}
