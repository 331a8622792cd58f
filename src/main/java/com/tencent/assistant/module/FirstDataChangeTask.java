/*
 * A Runnable that defers one notifyDataChanged call. The owning CallbackRequestEngine and the
 * CallbackList.Invoker are fixed at construction, and run passes that invoker to the owner.
 */
package com.tencent.assistant.module;

import com.tencent.assistant.module.callback.CallbackList;
import com.tencent.assistant.patch.PatchConfig;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

final class FirstDataChangeTask implements Runnable {
    private CallbackList.Invoker callback;
    private CallbackRequestEngine owner;

    FirstDataChangeTask(CallbackRequestEngine owner, CallbackList.Invoker callback) {
        this.owner = owner;
        this.callback = callback;
        if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.antiLazyLoadEnabled) {
            System.out.print(AntiLazyLoad.class);
        }
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Each call to run forwards again, so running the same instance twice notifies twice.
        this.owner.notifyDataChanged(this.callback);
    }
}
