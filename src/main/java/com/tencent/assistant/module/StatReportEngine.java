/*
 * Sends a batch of StatItem records to the server and reports the outcome to IntCallback
 * listeners. A success goes out as code 0 through StatSuccessNotifier, and a failure goes out with
 * its error code through StatFailNotifier.
 */
package com.tencent.assistant.module;

import com.qq.taf.jce.JceStruct;
import com.tencent.assistant.module.callback.IntCallback;
import com.tencent.assistant.patch.PatchConfig;
import com.tencent.assistant.protocol.jce.SuperAppSDK.StatItem;
import com.tencent.assistant.protocol.jce.SuperAppSDK.StatReportReq;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

import java.util.ArrayList;

public final class StatReportEngine extends CallbackRequestEngine<IntCallback> {
    public StatReportEngine() {
        if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.debugEnabled) {
            System.out.print(AntiLazyLoad.class);
        }
    }

    /**
     * The caller's list is put into the request as given, and send's int result is returned
     * unchanged.
     */
    public final int reportStats(ArrayList<StatItem> data) {
        StatReportReq statReportReq = new StatReportReq();
        statReportReq.data = data;
        return send(statReportReq);
    }

    @Override
    protected final void onRequestSuccessed(int requestId, JceStruct request, JceStruct response) {
        notifyDataChanged(new StatSuccessNotifier(this, requestId));
    }

    @Override
    protected final void onRequestFailed(int requestId, int errorCode, JceStruct request, JceStruct response) {
        notifyDataChanged(new StatFailNotifier(this, requestId, errorCode));
    }

    /**
     * Retry is enabled for every report, up to 3 tries, and subRetryCondition returning true adds
     * no per-request filter.
     */
    @Override
    protected final boolean isNeedRetry() {
        return true;
    }

    @Override
    protected final int getMaxTryTimes() {
        return 3;
    }

    @Override
    protected final boolean subRetryCondition(int requestId, JceStruct request) {
        return true;
    }
}
