/*
 * Tracks app installs for statistics. recordInstallStart reports an install-start event at once,
 * keeps it in memory under a package_versionCode key and writes it to an install table.
 * onInstallSuccess later looks for a matching download task and reports a success, either straight
 * from the task for silent installs or from the stored start record. Once a success comes from a
 * silent install or is matched to a start record, both the memory entry and the table rows for
 * that apkId are cleared. The constructor submits a CacheReportTask, so records already in the
 * table are sent in a batch and then removed.
 */
package com.tencent.assistant.statistics;

import com.oem.superapp.mid.util.MidUtils;
import com.tencent.assistant.db.table.InstallInfoTable;
import com.tencent.assistant.download.DownloadInfo;
import com.tencent.assistant.download.DownloadProxy;
import com.tencent.assistant.download.DownloadStatusManager.DownloadState;
import com.tencent.assistant.patch.PatchConfig;
import com.tencent.assistant.st.model.ErrorStat;
import com.tencent.assistant.st.model.ReportStat;
import com.tencent.assistant.utils.ThreadPoolManager;
import com.tencent.bugly.crashreport.crash.jni.d;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class InstallStatManager {
    /**
     * Created lazily by getInstance under the class lock.
     */
    private static InstallStatManager instance = null;
    /**
     * Start records keyed by buildKey. Written by recordInstallStart, then read and removed by
     * onInstallSuccess.
     */
    private Map<String, ErrorStat> pendingInstalls;
    /**
     * Package-private so CacheReportTask can list and delete its rows.
     */
    InstallInfoTable cacheTable;

    private InstallStatManager() {
        if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.hackEnabled) {
            System.out.print(AntiLazyLoad.class);
        }
        this.pendingInstalls = new ConcurrentHashMap();
        this.cacheTable = new InstallInfoTable();
        // The task is submitted only after both fields are set, because it reads owner.cacheTable
        // as soon as it runs.
        ThreadPoolManager.getInstance().execute(new CacheReportTask(this));
    }

    /**
     * The first call builds the instance, which also starts the cache report task. Later calls
     * return that same object.
     */
    public static synchronized InstallStatManager getInstance() {
        InstallStatManager installStatManager;
        synchronized (InstallStatManager.class) {
            if (instance == null) {
                instance = new InstallStatManager();
            }
            installStatManager = instance;
        }
        return installStatManager;
    }

    /**
     * A null downloadInfo does nothing. Otherwise downloadInfo.statInfo must be non-null, since
     * its fields are read without a check.
     */
    public final void recordInstallStart(DownloadInfo downloadInfo) {
        if (downloadInfo != null) {
            ErrorStat errorStat = new ErrorStat();
            // ErrorStat slots carry install data: endTime holds appId, errorTime holds apkId,
            // errorCode holds versionCode, errorTail holds reportParam and pageId holds the
            // package name. onInstallSuccess reads them back from the same slots.
            errorStat.endTime = downloadInfo.appId;
            errorStat.errorTime = downloadInfo.apkId;
            // 1 when MidUtils.isInstalled reports the package already present at start time,
            // otherwise 0.
            errorStat.errorLevel = MidUtils.isInstalled(downloadInfo.packageName) ? 1 : 0;
            errorStat.extra1 = downloadInfo.statInfo.extra1;
            errorStat.fatal = false;
            errorStat.pageId = downloadInfo.packageName;
            errorStat.eventId = downloadInfo.statInfo.eventId;
            errorStat.refererId = downloadInfo.statInfo.refererId;
            errorStat.sourceId = downloadInfo.statInfo.sourceId;
            errorStat.extra2 = downloadInfo.statInfo.extra2;
            // Server time at start. onInstallSuccess compares it with the success time against the
            // ten-minute limit.
            errorStat.startTime = MidUtils.toServerTime(System.currentTimeMillis());
            errorStat.errorCode = downloadInfo.versionCode;
            errorStat.errorTail = downloadInfo.statInfo.reportParam;

            // Sent before it is stored. If this request fails, StatReporter.onChanged saves the
            // record into its stat database.
            StatReporter.getInstance().reportTimely(errorStat);

            String key = buildKey(downloadInfo);
            d.b("TASK_Ming", "上报安装开始 startKey = " + key);
            // A second start for the same package and version replaces the earlier entry in
            // memory.
            this.pendingInstalls.put(key, errorStat);
            long rowId = this.cacheTable.insertInstallInfo(errorStat);
            d.b("TASK_Ming", "上报安装开始 ret = " + rowId);
        }
    }

    /**
     * Example: package "pkg" with versionCode 12 gives the key "pkg_12".
     */
    private static String buildKey(DownloadInfo downloadInfo) {
        return new StringBuffer().append(downloadInfo.packageName).append("_").append(downloadInfo.versionCode).toString();
    }

    /**
     * Reports an install success only if a matching download task exists and is in the COMPLETE,
     * INSTALLED or INSTALLING state. For a silent install (silent) the report is built straight from
     * the task. Otherwise a start record must be found and must be at most ten minutes old.
     */
    public final void onInstallSuccess(String packageName, int versionCode, boolean silent) {
        boolean inTime = false;
        d.b("TASK_Ming", ">>onInstallSuccess");
        DownloadInfo downloadInfo = DownloadProxy.getInstance().findTask(packageName, versionCode);
        if (downloadInfo == null) {
            d.b("TASK_Ming", "安装成功上报 downloadInfo为空, packageName = " + packageName + " versionCode = " + versionCode);
            StatLogManager.getInstance().report(1, StatLogManager.ProcessType.getProcessName(4), "onInstallSuccess", "downloadInfo is null");
        } else {
            d.b("TASK_Ming", "info.downloadState = " + downloadInfo.downloadState);
        }
        // A null task or any other state ends the method here, so downloadInfo is never null in the
        // branches below.
        if (downloadInfo == null || !(downloadInfo.downloadState == DownloadState.COMPLETE || downloadInfo.downloadState == DownloadState.INSTALLED || downloadInfo.downloadState == DownloadState.INSTALLING)) {
            if (downloadInfo != null) {
                d.b("TASK_Ming", "安装成功上报，状态校验不通过，state = " + downloadInfo.downloadState);
                StatLogManager.getInstance().reportWithDefaultModule(StatLogManager.ProcessType.getProcessName(4), "onInstallSuccess", "downloadInfo is state if wrong, state = " + downloadInfo.downloadState);
                return;
            }
            return;
        } else if (silent) {
            d.b("TASK_Ming", ">>handleUIEvent 静默安装成功，直接上报");
            if (downloadInfo != null) {
                ReportStat reportStat = new ReportStat();
                // Same field layout as the normal path: endTime is appId, durationMs is apkId,
                // netType is versionCode and reportParam is reportParam.
                reportStat.endTime = downloadInfo.appId;
                reportStat.durationMs = downloadInfo.apkId;
                reportStat.reportType = MidUtils.isInstalled(downloadInfo.packageName) ? 1 : 0;
                reportStat.extra1 = downloadInfo.statInfo.extra1;
                reportStat.reported = false;
                reportStat.pageId = downloadInfo.packageName;
                reportStat.eventId = downloadInfo.statInfo.eventId;
                reportStat.refererId = downloadInfo.statInfo.refererId;
                reportStat.sourceId = downloadInfo.statInfo.sourceId;
                reportStat.extra2 = downloadInfo.statInfo.extra2;
                reportStat.startTime = MidUtils.toServerTime(System.currentTimeMillis());
                reportStat.netType = downloadInfo.versionCode;
                reportStat.reportParam = downloadInfo.statInfo.reportParam;

                StatReporter.getInstance().reportTimely(reportStat);
                d.b("TASK_Ming", "上报静默安装成功");
            }
            // Clears the table rows by apkId and the memory entry by package_version key, so
            // CacheReportTask will not send this start again.
            int deleteResult = this.cacheTable.deleteByApkId(downloadInfo.apkId);
            d.c("TASK_Ming", "delete db cache result = " + deleteResult);
            this.pendingInstalls.remove(buildKey(downloadInfo));
            return;
        } else {
            ErrorStat startModel = null;
            if (downloadInfo != null) {
                // The memory map is checked first. The table lookup by package name and version
                // code is used only when memory has no entry.
                startModel = this.pendingInstalls.get(buildKey(downloadInfo));
                if (startModel == null) {
                    d.b("TASK_Ming", ">>getStartModelFromCache memory cache 为空");
                    startModel = this.cacheTable.findInstallInfo(downloadInfo.packageName, downloadInfo.versionCode);
                }
            }
            d.b("TASK_Ming", ">>handleUIEvent startModel = " + startModel);
            if (startModel != null) {
                long now = MidUtils.toServerTime(System.currentTimeMillis());
                // The install start must have been recorded within the last ten minutes
                if (now - startModel.startTime <= 600000) {
                    // Example: a start at server time 1,000,000 and a success at 1,500,000 differ
                    // by 500,000, within 600,000, so the success is reported. At 1,700,000 the gap
                    // is 700,000 and the success is dropped.
                    inTime = true;
                }
                if (inTime) {
                    d.b("TASK_Ming", ">>handleUIEvent 状态校验通过, appid = " + startModel.endTime);
                    if (startModel != null) {
                        ReportStat reportStat = new ReportStat();
                        // Copies the start record's slots back into the success report: errorCode
                        // becomes netType, errorTime becomes durationMs and errorTail becomes
                        // reportParam. reportType is computed again at success time.
                        reportStat.endTime = startModel.endTime;
                        reportStat.extra1 = startModel.extra1;
                        reportStat.startTime = MidUtils.toServerTime(System.currentTimeMillis());
                        reportStat.pageId = startModel.pageId;
                        reportStat.eventId = startModel.eventId;
                        reportStat.refererId = startModel.refererId;
                        reportStat.sourceId = startModel.sourceId;
                        reportStat.netType = startModel.errorCode;
                        reportStat.durationMs = startModel.errorTime;
                        reportStat.reportType = !MidUtils.isInstalled(startModel.pageId) ? 0 : 1;
                        reportStat.reported = false;
                        reportStat.extra2 = startModel.extra2;
                        reportStat.reportParam = startModel.errorTail;
                        StatReporter.getInstance().reportTimely(reportStat);
                        d.b("TASK_Ming", "上报普通安装成功");
                    }
                } else {
                    d.b("TASK_Ming", ">>handleUIEvent 状态校验不通过, 超过十分钟");
                    StatLogManager.getInstance().reportWithDefaultModule(StatLogManager.ProcessType.getProcessName(4), "onInstallSuccess", "10 minutes is over");
                }
                // Cleanup runs for both in-time and expired start records, so an expired start is
                // not matched again.
                int deleteResult = this.cacheTable.deleteByApkId(downloadInfo.apkId);
                d.c("TASK_Ming", "delete db cache result = " + deleteResult);
                this.pendingInstalls.remove(buildKey(downloadInfo));
                return;
            }
            // With no start record found, nothing is reported and nothing is deleted.
            StatLogManager.getInstance().reportWithDefaultModule(StatLogManager.ProcessType.getProcessName(4), "onInstallSuccess", "startModel is null");
        }
    }
}
