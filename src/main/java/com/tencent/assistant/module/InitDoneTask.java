/*
 * Posts an empty message with code 1026 to the global event dispatcher to signal that
 * initialization has finished.
 */
package com.tencent.assistant.module;

import com.tencent.assistant.global.GlobalManager;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;
import com.tencent.assistant.patch.PatchConfig;

final class InitDoneTask implements Runnable {
    /**
     * The InitializeEngine argument is not stored.
     */
    InitDoneTask(InitializeEngine initializeEngine) {
        if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.debugEnabled) {
            System.out.print(AntiLazyLoad.class);
        }
    }

    @Override // java.lang.Runnable
    public final void run() {
        // PatchCheckDoneTask sends the same code, so listeners get one event whichever path
        // completes startup.
        GlobalManager.self().getEventDispatcher().sendEmptyMessage(1026);
    }
}
