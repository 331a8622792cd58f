/*
 * A Runnable that the selector queues on the shared thread pool; running it recomputes the APK
 * storage directory away from the caller's thread.
 */
package com.tencent.assistant.utils;

import com.tencent.assistant.patch.PatchConfig;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

final class ApkStorageRefreshTask implements Runnable {
    ApkStorageRefreshTask() {
        // 引用 AntiLazyLoad，以配合类校验的处理
        if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.hackEnabled) {
            System.out.print(AntiLazyLoad.class);
        }
    }

    @Override
    public final void run() {
        ApkStorageSelector.chooseStorageDir();
    }
}
