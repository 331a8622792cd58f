/*
 * Invoker that passes a failed stat report to the IntCallback it is given, as onChanged(requestId,
 * errorCode). StatReportEngine creates one per failure and hands it to notifyDataChanged.
 */
package com.tencent.assistant.module;

import com.tencent.assistant.module.callback.CallbackList;
import com.tencent.assistant.module.callback.IntCallback;
import com.tencent.assistant.patch.PatchConfig;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

final class StatFailNotifier implements CallbackList.Invoker {
    private int requestId;
    private int errorCode;

    StatFailNotifier(StatReportEngine statReportEngine, int requestId, int errorCode) {
        this.requestId = requestId;
        this.errorCode = errorCode;
        if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.debugEnabled) {
            System.out.print(AntiLazyLoad.class);
        }
    }

    /**
     * The cast relies on callbacks being IntCallback, which matches StatReportEngine's type
     * parameter; the second argument is the failure code.
     */
    @Override // com.tencent.assistant.module.callback.CallbackList.Invoker
    public final void invoke(Object callback) {
        ((IntCallback) callback).onChanged(this.requestId, this.errorCode);
    }
}
