/*
 * Runnable that goes through cache slots 0 to 11 of the given ThumbnailDownloader and calls
 * limitDiskCache on each slot whose CACHE_SPECS entry has a positive maxSize. Slots with a maxSize
 * of zero or less are skipped.
 */
package com.tencent.assistant.thumbnailCache;

import com.tencent.assistant.patch.PatchConfig;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

final class CleanCachesTask
implements Runnable {
    private ThumbnailDownloader owner;

    CleanCachesTask(ThumbnailDownloader thumbnailDownloader) {
        this.owner = thumbnailDownloader;
        if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.enabled) {
            System.out.print(AntiLazyLoad.class);
        }
    }

    @Override
    public final void run() {
        for (int i = 0; i < 12; ++i) {
            if (ThumbnailDownloader.CACHE_SPECS[i].maxSize <= 0) continue;
            this.owner.caches[i].limitDiskCache();
        }
    }
}
