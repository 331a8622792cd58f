/*
 * Listens for storage card mount and unmount events, and on either one asks ApkStorageSelector to
 * recompute the APK save directory on a background thread.
 */
package com.tencent.assistant.utils;

import com.tencent.assistant.manager.SdCardMonitor;
import com.tencent.assistant.patch.PatchConfig;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

final class ApkStorageRefreshListener implements SdCardMonitor.SdCardListener {
    ApkStorageRefreshListener() {
        // 引用 AntiLazyLoad，以配合类校验的处理
        if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.hackEnabled) {
            System.out.print(AntiLazyLoad.class);
        }
    }

    @Override
    public final void onMediaMounted() {
        ApkStorageSelector.refreshPathAsync();
    }

    @Override
    public final void onMediaUnmounted() {
        // Unmounting triggers the same full rescan, because the set of usable roots can shrink as
        // well as grow.
        ApkStorageSelector.refreshPathAsync();
    }
}
