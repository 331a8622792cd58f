/*
 * Handles message 1 on the main looper to flush StatReporter's h5Cache. Each type's buffered
 * records are removed and sent as a separate request, in ascending type order.
 * StatReporter.queueDelayedReport posts the message with a delay and cancels any pending one, so
 * records that arrive close together go out in the same flush. Any other message code is ignored.
 */
package com.tencent.assistant.statistics;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.oem.superapp.mid.util.MidUtils;
import com.tencent.assistant.patch.PatchConfig;
import com.tencent.assistant.protocol.jce.SuperAppSDK.StatItem;
import com.tencent.bugly.crashreport.crash.jni.d;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

final class ReportHandler extends Handler {
    private StatReporter owner;

    ReportHandler(StatReporter statReporter, Looper looper) {
        super(looper);
        this.owner = statReporter;
        if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.hackEnabled) {
            System.out.print(AntiLazyLoad.class);
        }
    }

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
            case 1:
                if (!this.owner.h5Cache.isEmpty()) {
                    Set keySet = this.owner.h5Cache.keySet();
                    List arrayList = new ArrayList();
                    // The keys are copied into a list so they can be sorted. keySet itself is a
                    // live view of the map.
                    for (Object add : keySet) {
                        arrayList.add(add);
                    }
                    Collections.sort(arrayList);
                    Iterator it = arrayList.iterator();
                    while (it.hasNext()) {
                        int intValue = ((Integer) it.next()).intValue();
                        // Removing the list takes it out of the map. A later queueDelayedReport
                        // call for this type starts a fresh list.
                        ArrayList arrayList2 = (ArrayList) this.owner.h5Cache.remove(Integer.valueOf(intValue));
                        if (!MidUtils.isEmpty(arrayList2)) {
                            StatItem statItem = new StatItem(intValue, arrayList2);
                            ArrayList<StatItem> arrayList3 = new ArrayList();
                            arrayList3.add(statItem);
                            // One request per type means each request id maps to exactly one
                            // StatItem in sentRecords. StatReporter.onChanged saves that item to
                            // the database if the request fails.
                            int requestId = this.owner.reportSender.reportStats(arrayList3);
                            statItem = new StatItem(statItem.type, statItem.records);
                            this.owner.sentRecords.put(requestId, statItem);
                            d.c("SuperAppLog", "立即上报(缓冲) type = " + StatTypeNames.getTypeName(intValue) + " record 条数 = " + arrayList2.size() + " 内容 = " + MidUtils.join(arrayList2));
                            d.a("SuperAppLog H5Cache report  type = " + intValue + StatTypeNames.getTypeName(intValue) + " record num = " + arrayList2.size() + " content = " + MidUtils.join(arrayList2), "REPORT.txt", true);
                        }
                    }
                    return;
                }
                return;
            default:
                return;
        }
    }
}
