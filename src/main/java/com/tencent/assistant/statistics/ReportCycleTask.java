/*
 * Runs forever on a pool thread. It first waits the configured initial delay (5000 ms by default),
 * then calls StatReporter.reportCachedRecords once per cycle (15000 ms by default). The timer
 * config is fetched into the owner's shared config field only while that field is null, so once
 * loaded it is not read again.
 */
package com.tencent.assistant.statistics;

import com.tencent.assistant.global.ConfigManager;
import com.tencent.bugly.crashreport.crash.jni.d;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;
import com.tencent.assistant.patch.PatchConfig;

final class ReportCycleTask implements Runnable {
    private StatReporter owner;

    ReportCycleTask(StatReporter statReporter) {
        this.owner = statReporter;
        if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.hackEnabled) {
            System.out.print(AntiLazyLoad.class);
        }
    }

    @Override
    public final void run() {
        if (this.owner.config == null) {
            this.owner.config = ConfigManager.getInstance().getTimerConfig();
        }
        long j = this.owner.config != null ? this.owner.config.reportBatchDelay : 5000;
        d.c("SuperAppLog", ">>gethBatchReportDelay：" + j);
        try {
            // An interrupt only cuts a sleep short. The loop keeps going and has no exit.
            Thread.sleep(j);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        while (true) {
            this.owner.reportCachedRecords();
            if (this.owner.config == null) {
                this.owner.config = ConfigManager.getInstance().getTimerConfig();
            }
            j = this.owner.config != null ? this.owner.config.reportBatchCycle : 15000;
            d.c("SuperAppLog", ">>gethBatchReportCycle：" + j);
            try {
                Thread.sleep(j);
            } catch (InterruptedException e2) {
                e2.printStackTrace();
            }
        }
    }
}
