/*
 * Stores, on the StatReporter handler thread, the database row ids carried by one periodic request
 * under its request id. StatReporter.onChanged can then delete those rows when that request
 * succeeds.
 */
package com.tencent.assistant.statistics;

import com.tencent.assistant.patch.PatchConfig;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

import java.util.ArrayList;

final class ReportRunnable implements Runnable {
    private ArrayList records;
    private StatReporter owner;
    /**
     * Request id returned by reportStats for the periodic batch.
     */
    private int timerId;

    ReportRunnable(StatReporter statReporter, int i, ArrayList arrayList) {
        this.owner = statReporter;
        this.timerId = i;
        this.records = arrayList;
        if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.hackEnabled) {
            System.out.print(AntiLazyLoad.class);
        }
    }

    @Override
    public final void run() {
        this.owner.pendingReportIds.put(this.timerId, this.records);
    }
}
