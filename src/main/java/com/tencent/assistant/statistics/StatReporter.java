/*
 * Sends statistics records through StatReportEngine and handles each result in the onChanged
 * callback. Records arrive in three ways: sent at once (reportTimely, reportImmediately,
 * reportTimelyBatch), buffered per type and flushed shortly after by ReportHandler
 * (queueDelayedReport), or saved to StatDbTable (saveBatchReport) and sent later by
 * reportCachedRecords on ReportCycleTask's cycle. Every send keeps what it carried under the
 * returned request id. On failure, immediate sends are written to the database; on success,
 * database rows carried by a periodic send are deleted. The constructor registers the callback and
 * starts the cycle task.
 */
package com.tencent.assistant.statistics;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.SparseArray;

import com.oem.superapp.mid.util.MidUtils;
import com.tencent.assistant.db.table.StatDbTable;
import com.tencent.assistant.global.ConfigManager;
import com.tencent.assistant.global.SdkInfoHelper;
import com.tencent.assistant.module.StatReportEngine;
import com.tencent.assistant.module.callback.IntCallback;
import com.tencent.assistant.patch.PatchConfig;
import com.tencent.assistant.protocol.jce.SuperAppSDK.StatItem;
import com.tencent.assistant.protocol.jce.SuperAppSDK.TimerConfig;
import com.tencent.assistant.st.model.StatEvent;
import com.tencent.assistant.utils.HandlerUtils;
import com.tencent.assistant.utils.ThreadPoolManager;
import com.tencent.bugly.crashreport.crash.jni.d;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class StatReporter implements IntCallback {
    private static StatReporter instance = null;
    /**
     * Loaded lazily and shared with ReportCycleTask. While it is null, each reader falls back to
     * its own default delay.
     */
    TimerConfig config;
    private Runnable cycleTask;
    private Handler handler;
    /**
     * Type to records waiting for the delayed flush. Written by callers and drained on the main
     * looper by ReportHandler.
     */
    Map<Integer, ArrayList<String>> h5Cache;
    /**
     * Request id to database row ids, filled through ReportRunnable and cleared when that request
     * succeeds.
     */
    SparseArray<List<Long>> pendingReportIds;
    StatReportEngine reportSender;
    /**
     * Request id to the single item sent, used to save the item on failure.
     */
    SparseArray<StatItem> sentRecords;
    /**
     * Request id to every item of one reportTimelyBatch call, so a failed batch is saved as a
     * whole.
     */
    private SparseArray<List<StatItem>> sentBatchRecords;
    private StatDbTable statDb;

    private StatReporter() {
        if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.hackEnabled) {
            System.out.print(AntiLazyLoad.class);
        }
        this.config = null;
        this.pendingReportIds = new SparseArray();
        this.sentRecords = new SparseArray();
        this.sentBatchRecords = new SparseArray();
        this.h5Cache = new ConcurrentHashMap();
        this.cycleTask = new ReportCycleTask(this);
        this.handler = new ReportHandler(this, Looper.getMainLooper());
        this.reportSender = new StatReportEngine();
        this.reportSender.register(this);
        this.statDb = StatDbTable.getInstance();
        ThreadPoolManager.getInstance().execute(this.cycleTask);
    }

    public static synchronized StatReporter getInstance() {
        StatReporter statReporter;
        synchronized (StatReporter.class) {
            if (instance == null) {
                instance = new StatReporter();
            }
            statReporter = instance;
        }
        return statReporter;
    }

    /**
     * Synchronized so rounds do not overlap. Each stored type contributes up to 100 records, and
     * all types go out in a single request.
     */
    final synchronized void reportCachedRecords() {
        StatDbTable.QueryResult result;
        List types = this.statDb.getTypes();
        Collections.sort(types);
        ArrayList<StatItem> items = new ArrayList();
        ArrayList ids = new ArrayList();
        // Only API-call records pending: skip the round unless a valid record exists or the batch is full
        if (types.size() == 1 && ((Integer) types.get(0)).intValue() == 7) {
            result = this.statDb.query(7, 50);
            boolean noValidRecord = true;
            for (String record : result.records) {
                // Each record must be at least two characters long, or substring throws. Only the
                // first two characters decide whether the record counts as valid.
                record = record.substring(0, 2);
                if (!(TextUtils.isEmpty(record) || record.equals("-1"))) {
                    noValidRecord = false;
                    break;
                }
            }
            // Example: 30 records that all start with "-1" skip this round. 50 such records still
            // go out, because the query limit was reached.
            if (noValidRecord && result.records.size() < 50) {
                return;
            }
        }
        Iterator it = types.iterator();
        while (it.hasNext()) {
            int type = ((Integer) it.next()).intValue();
            result = this.statDb.query(type, 100);
            if (!MidUtils.isEmpty(result.records)) {
                StatItem statItem = new StatItem();
                statItem.type = type;
                statItem.records = result.records;
                ids.addAll(result.ids);
                items.add(statItem);
                SdkInfoHelper.isEnabled();
                d.c("SuperAppLog", "一分钟轮询批量上报 type = " + StatTypeNames.getTypeName(type) + " records = " + MidUtils.join(statItem.records));
            }
        }
        if (!MidUtils.isEmpty(items)) {
            int requestId = this.reportSender.reportStats(items);
            // The row ids are handed to the "StatReporter" handler, where ReportRunnable stores
            // them under this request id for onChanged to delete on success.
            HandlerUtils.getHandler("StatReporter").post(new ReportRunnable(this, requestId, ids));
        }
    }

    /**
     * Negative types and empty records are ignored. Each call cancels the pending flush and
     * schedules a new one, so the flush fires one delay after the last record. Example: records at
     * 0 ms and 150 ms with the 200 ms default flush together at about 350 ms.
     */
    public final void queueDelayedReport(int type, String record) {
        if (type >= 0 && !TextUtils.isEmpty(record)) {
            ArrayList records = this.h5Cache.get(Integer.valueOf(type));
            if (records == null) {
                records = new ArrayList();
                this.h5Cache.put(Integer.valueOf(type), records);
            }
            records.add(record);
            if (this.handler.hasMessages(1)) {
                this.handler.removeMessages(1);
            }
            Handler handler = this.handler;
            if (this.config == null) {
                this.config = ConfigManager.getInstance().getTimerConfig();
            }
            long delay = 200L;
            if (this.config != null) {
                delay = this.config.reportIntimeCacheDelay;
            }
            d.c("SuperAppLog", ">>geth5ReportDelay：" + delay);
            handler.sendEmptyMessageDelayed(1, delay);
        }
    }

    /**
     * Marks the event unreported and sends it alone as one item. sentRecords keeps the item so a
     * failed request is saved to the database.
     */
    public final void reportTimely(StatEvent statEvent) {
        if (statEvent != null) {
            statEvent.reported = false;
            ArrayList<StatItem> items = new ArrayList();
            StatItem statItem = new StatItem();
            statItem.type = statEvent.getType();
            statItem.records = new ArrayList();
            statItem.records.add(statEvent.toLogString());
            items.add(statItem);
            int requestId = this.reportSender.reportStats(items);
            this.sentRecords.put(requestId, statItem);
            d.c("SuperAppLog", "立即上报API type = " + StatTypeNames.getTypeName(statEvent.getType()) + " record = " + statEvent.toLogString());
            d.a("reportTimely report  type = " + statItem.type + StatTypeNames.getTypeName(statItem.type) + " record = " + MidUtils.join(statItem.getRecords()), "REPORT.txt", true);
        }
    }

    /**
     * Wraps one record in its own single-item request and keeps it in sentRecords for saving on
     * failure.
     */
    public final void reportImmediately(int type, String record) {
        if (!TextUtils.isEmpty(record)) {
            StatItem statItem = new StatItem();
            statItem.type = 17;
            statItem.records = new ArrayList();
            statItem.records.add(record);
            ArrayList<StatItem> items = new ArrayList();
            items.add(statItem);
            d.c("APILog", "mStatReportEngine sendRequest...");
            int requestId = this.reportSender.reportStats(items);
            this.sentRecords.put(requestId, statItem);
            d.c("SuperAppLog", "立即上报本地 item.type = " + statItem.getType());
            d.a("reportImmediately report  type = " + statItem.type + StatTypeNames.getTypeName(statItem.type) + " record = " + MidUtils.join(statItem.getRecords()), "REPORT.txt", true);
        }
    }

    public final void reportTimelyBatch(List<StatEvent> events) {
        if (!MidUtils.isEmpty(events)) {
            ArrayList<StatItem> items = new ArrayList();
            for (StatEvent statEvent : events) {
                statEvent.reported = false;
                StatItem statItem = new StatItem();
                statItem.type = statEvent.getType();
                statItem.records = new ArrayList();
                statItem.records.add(statEvent.toLogString());
                items.add(statItem);
            }
            // The whole batch shares one request id, so all items are kept together for saving
            // on failure.
            int requestId = this.reportSender.reportStats(items);
            this.sentBatchRecords.put(requestId, items);
            for (StatItem item : items) {
                d.c("SuperAppLog", "立即上报API type = " + StatTypeNames.getTypeName(item.getType()) + " record = " + item.getRecords());
                d.a("reportTimely report  type = " + item.type + StatTypeNames.getTypeName(item.type) + " record = " + MidUtils.join(item.getRecords()), "REPORT.txt", true);
            }
        }
    }

    /**
     * On failure, the batch map is checked first, and an id found there never reaches sentRecords.
     * A failed periodic send matches neither map, so its rows stay in the database for a later
     * cycle.
     */
    @Override
    public final void onChanged(int requestId, int errorCode) {
        if (errorCode != 0) {
            d.c("SuperAppLog", "上报失败 onReportFinish errorCode = " + errorCode);
            List<StatItem> batch = this.sentBatchRecords.get(requestId);
            if (batch != null) {
                this.sentBatchRecords.delete(requestId);
                for (StatItem batchItem : batch) {
                    this.statDb.saveRecords(batchItem.type, batchItem.records);
                }
                return;
            }
            StatItem statItem = this.sentRecords.get(requestId);
            if (statItem != null) {
                d.c("SuperAppLog", "上报失败后存入数据库 type = " + StatTypeNames.getTypeName(statItem.getType()) + " records = " + MidUtils.join(statItem.records));
                this.sentRecords.delete(requestId);
                this.statDb.saveRecords(statItem.type, statItem.records);
                return;
            }
            return;
        }
        d.c("SuperAppLog", "上报成功 onReportFinish errorCode = " + errorCode);
        d.a("SuperAppLog onReportFinish nReportFinish errorCode = " + errorCode, "REPORT.txt", true);
        // On success, both in-memory copies are dropped, and any database rows this request
        // carried are deleted.
        this.sentRecords.remove(requestId);
        this.sentBatchRecords.remove(requestId);
        List ids = this.pendingReportIds.get(requestId);
        if (!MidUtils.isEmpty(ids)) {
            this.statDb.deleteByIds(ids);
            this.pendingReportIds.delete(requestId);
        }
    }

    /**
     * Only stores the record. It is sent later by reportCachedRecords on the next cycle.
     */
    public final void saveBatchReport(int type, String record) {
        if (type >= 0 && !TextUtils.isEmpty(record)) {
            this.statDb.saveRecord(type, record);
            d.c("SuperAppLog", "批量上报存入DB type = " + StatTypeNames.getTypeName(type) + " record = " + record);
            d.a("SuperAppLog reportBatch report  type = " + type + StatTypeNames.getTypeName(type) + " record = " + record, "REPORT.txt", true);
        }
    }
}
