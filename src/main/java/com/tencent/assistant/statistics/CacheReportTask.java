/*
 * Collects install records cached in the owner's InstallStatManager table and sends every non-null
 * event as one timely batch through StatReporter. It then deletes the rows whose events went into
 * that batch. The owner's cacheTable must already be set when run starts. InstallStatManager's
 * constructor builds the table first and only then submits this task to the thread pool.
 */
package com.tencent.assistant.statistics;

import android.util.Pair;

import com.oem.superapp.mid.util.MidUtils;
import com.tencent.assistant.debug.DebugManager;
import com.tencent.assistant.global.SdkInfoHelper;
import com.tencent.assistant.patch.PatchConfig;
import com.tencent.assistant.st.model.StatEvent;
import com.tencent.bugly.crashreport.crash.jni.d;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

import java.util.ArrayList;
import java.util.List;

final class CacheReportTask implements Runnable {
    private InstallStatManager owner;

    CacheReportTask(InstallStatManager installStatManager) {
        this.owner = installStatManager;
        if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.hackEnabled) {
            System.out.print(AntiLazyLoad.class);
        }
    }

    @Override
    public final void run() {
        d.b("SDKInstallSTManager", ">>reportCacheData run start");
        List arrayList = new ArrayList();
        List listInstallInfos = this.owner.cacheTable.listInstallInfos();
        d.b("SDKInstallSTManager", ">>reportCacheData models = " + listInstallInfos);
        List arrayList2 = null;
        if (!MidUtils.isEmpty(listInstallInfos)) {
            List arrayList3 = new ArrayList();
            // Pairs whose second is null are skipped and their ids are not collected, so those
            // rows stay in the table.
            for (Pair pair : (List<Pair>) listInstallInfos) {
                if (pair.second != null) {
                    arrayList3.add(pair.second);
                    if (SdkInfoHelper.isEnabled()) {
                        DebugManager.getInstance().printUILog("发现未上报安装，安装" + (((StatEvent) pair.second).getType() == 4 ? "成功" : "失败"));
                    }
                    arrayList.add(pair.first);
                }
            }
            arrayList2 = arrayList3;
        }
        // arrayList2 stays null only when the table gave no records. If every pair had a null
        // second, an empty list is passed, and reportTimelyBatch ignores empty input.
        if (arrayList2 != null) {
            StatReporter.getInstance().reportTimelyBatch(arrayList2);
        }
        if (!MidUtils.isEmpty(arrayList)) {
            // Rows are deleted right after the send call, without waiting for its result. If the
            // batch request fails, StatReporter.onChanged saves the batch items into its own stat
            // database instead.
            this.owner.cacheTable.deleteByIds(arrayList);
        }
    }
}
