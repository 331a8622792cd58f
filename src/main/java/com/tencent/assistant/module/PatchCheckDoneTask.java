/*
 * Posts an empty message with code 1026 to the global event dispatcher once patch checking has
 * finished, the same code InitDoneTask sends.
 */
package com.tencent.assistant.module;

import com.tencent.assistant.global.GlobalManager;
import com.tencent.assistant.patch.PatchConfig;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

final class PatchCheckDoneTask implements Runnable {
    /**
     * The PatchCheckEngine argument is not kept.
     */
    PatchCheckDoneTask(PatchCheckEngine patchCheckEngine) {
        if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.debugEnabled) {
            System.out.print(AntiLazyLoad.class);
        }
    }

    @Override // java.lang.Runnable
    public final void run() {
        GlobalManager.self().getEventDispatcher().sendEmptyMessage(1026);
    }
}
