/*
 * Completion listener that TaskChain.addTask installs on each task to decide when its chain is
 * done.
 */
package com.tencent.assistant.push.task;

import com.tencent.assistant.patch.PatchConfig;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

final class TaskChainCallback implements PushTask.TaskCompleteListener {

    private TaskChain chain;

    TaskChainCallback(TaskChain chain) {
        this.chain = chain;
        if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.hackEnabled) {
            System.out.print(AntiLazyLoad.class);
        }
    }

    @Override
    public final void onFinished(int errorCode) {
        // A nonzero code ends the chain at once; a success ends it only when no task remains
        // unfinished.
        if (errorCode != 0) {
            chain.markDone(errorCode);
        } else if (chain.allFinished()) {
            chain.markDone(0);
        }
    }

}
