/*
 * Links a shown push back to the task that created it: when the push is acted on, the task's
 * manager reports the task's item through reportBrowser.
 */
package com.tencent.assistant.push;

import com.tencent.assistant.patch.PatchConfig;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

final class PushPopupCallback implements PushCallback {

    private PushPopupTask task;

    PushPopupCallback(PushPopupTask task) {
        this.task = task;
        if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.hackEnabled) {
            System.out.print(AntiLazyLoad.class);
        }
    }

    @Override
    public void onPushAction() {
        task.manager.reportBrowser(task.item);
    }
}
