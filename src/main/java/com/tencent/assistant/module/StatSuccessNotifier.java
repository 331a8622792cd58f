/*
 * Reports a successful stat upload by calling onChanged(requestId, 0) on the IntCallback it is
 * given.
 */
package com.tencent.assistant.module;

import com.tencent.assistant.module.callback.CallbackList;
import com.tencent.assistant.module.callback.IntCallback;
import com.tencent.assistant.patch.PatchConfig;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

final class StatSuccessNotifier implements CallbackList.Invoker {
    private int requestId;

    StatSuccessNotifier(StatReportEngine statReportEngine, int requestId) {
        this.requestId = requestId;
        if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.debugEnabled) {
            System.out.print(AntiLazyLoad.class);
        }
    }

    /**
     * The second argument is fixed at 0, the slot StatFailNotifier fills with the error code, so
     * listeners tell the two outcomes apart by that value.
     */
    @Override // com.tencent.assistant.module.callback.CallbackList.Invoker
    public final void invoke(Object callback) {
        ((IntCallback) callback).onChanged(this.requestId, 0);
    }
}
