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

/**
 * Pairs install-start records with later install-success callbacks, keeping them both in memory
 * and in an on-disk table so a restart does not lose the start record.
 */
public final class InstallStatManager {
    private static InstallStatManager instance = null;
    private Map<String, ErrorStat> pendingInstalls;
    InstallInfoTable cacheTable;

    private InstallStatManager() {
        if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.hackEnabled) {
            System.out.print(AntiLazyLoad.class);
        }
        this.pendingInstalls = new ConcurrentHashMap();
        this.cacheTable = new InstallInfoTable();
        // Flushes rows left in the table by an earlier run; it runs on a pool thread, so it can
        // overlap with the first calls made on this instance.
        ThreadPoolManager.getInstance().execute(new CacheReportTask(this));
    }

    /**
     * The static synchronized method and the inner block both lock the class object, so only one
     * instance is ever built.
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
     * Reports an install start at once and keeps its record so a later success can be matched to
     * it. A null download is ignored.
     */
    public final void recordInstallStart(DownloadInfo downloadInfo) {
        if (downloadInfo != null) {
            ErrorStat errorStat = new ErrorStat();
            // ErrorStat fields are reused to hold install data: endTime holds the app id,
            // errorTime the apk id, errorCode the version code and errorTail the report parameter.
            // onInstallSuccess reads them back under these names.
            errorStat.endTime = downloadInfo.appId;
            errorStat.errorTime = downloadInfo.apkId;
            errorStat.errorLevel = MidUtils.isInstalled(downloadInfo.packageName) ? 1 : 0;
            errorStat.extra1 = downloadInfo.statInfo.extra1;
            errorStat.fatal = false;
            errorStat.pageId = downloadInfo.packageName;
            errorStat.eventId = downloadInfo.statInfo.eventId;
            errorStat.refererId = downloadInfo.statInfo.refererId;
            errorStat.sourceId = downloadInfo.statInfo.sourceId;
            errorStat.extra2 = downloadInfo.statInfo.extra2;
            errorStat.startTime = MidUtils.toServerTime(System.currentTimeMillis());
            errorStat.errorCode = downloadInfo.versionCode;
            errorStat.errorTail = downloadInfo.statInfo.reportParam;

            StatReporter.getInstance().reportTimely(errorStat);

            String buildKey = buildKey(downloadInfo);
            d.b("TASK_Ming", "上报安装开始 startKey = " + buildKey);
            // The in-memory map gets the record before the table insert, so a success that arrives
            // quickly can still find it here.
            this.pendingInstalls.put(buildKey, errorStat);
            long insertInstallInfo = this.cacheTable.insertInstallInfo(errorStat);
            d.b("TASK_Ming", "上报安装开始 ret = " + insertInstallInfo);
        }
    }

    /**
     * The key is package name and version code joined by an underscore, e.g. "pkg_12". Two
     * downloads of the same package and version share one key, and the later start record replaces
     * the earlier one.
     */
    private static String buildKey(DownloadInfo downloadInfo) {
        return new StringBuffer().append(downloadInfo.packageName).append("_").append(downloadInfo.versionCode).toString();
    }

    /**
     * Reports an install success only if a matching download task exists and is in the COMPLETE,
     * INSTALLED or INSTALLING state. For a silent install (z) the report is built straight from
     * the task. Otherwise a start record must be found and must be at most ten minutes old.
     */
    public final void onInstallSuccess(String str, int i, boolean z) {
        boolean z2 = false;
        d.b("TASK_Ming", ">>onInstallSuccess");
        DownloadInfo findTask = DownloadProxy.getInstance().findTask(str, i);
        if (findTask == null) {
            d.b("TASK_Ming", "安装成功上报 downloadInfo为空, packageName = " + str + " versionCode = " + i);
            StatLogManager.getInstance().report(1, StatLogManager.ProcessType.getProcessName(4), "onInstallSuccess", "downloadInfo is null");
        } else {
            d.b("TASK_Ming", "info.downloadState = " + findTask.downloadState);
        }
        // A null task or any other state ends the method here, so findTask is never null in the
        // branches below.
        if (findTask == null || !(findTask.downloadState == DownloadState.COMPLETE || findTask.downloadState == DownloadState.INSTALLED || findTask.downloadState == DownloadState.INSTALLING)) {
            if (findTask != null) {
                d.b("TASK_Ming", "安装成功上报，状态校验不通过，state = " + findTask.downloadState);
                StatLogManager.getInstance().reportWithDefaultModule(StatLogManager.ProcessType.getProcessName(4), "onInstallSuccess", "downloadInfo is state if wrong, state = " + findTask.downloadState);
                return;
            }
            return;
        } else if (z) {
            d.b("TASK_Ming", ">>handleUIEvent 静默安装成功，直接上报");
            if (findTask != null) {
                ReportStat reportStat = new ReportStat();
                reportStat.endTime = findTask.appId;
                reportStat.durationMs = findTask.apkId;
                reportStat.reportType = MidUtils.isInstalled(findTask.packageName) ? 1 : 0;
                reportStat.extra1 = findTask.statInfo.extra1;
                reportStat.reported = false;
                reportStat.pageId = findTask.packageName;
                reportStat.eventId = findTask.statInfo.eventId;
                reportStat.refererId = findTask.statInfo.refererId;
                reportStat.sourceId = findTask.statInfo.sourceId;
                reportStat.extra2 = findTask.statInfo.extra2;
                reportStat.startTime = MidUtils.toServerTime(System.currentTimeMillis());
                reportStat.netType = findTask.versionCode;
                reportStat.reportParam = findTask.statInfo.reportParam;

                StatReporter.getInstance().reportTimely(reportStat);
                d.b("TASK_Ming", "上报静默安装成功");
            }
            // The cached start row is removed after a silent report too, so the startup flush does
            // not report it again.
            int deleteByApkId = this.cacheTable.deleteByApkId(findTask.apkId);
            d.c("TASK_Ming", "delete db cache result = " + deleteByApkId);
            this.pendingInstalls.remove(buildKey(findTask));
            return;
        } else {
            ErrorStat errorStat2 = null;
            if (findTask != null) {
                // The memory map is checked first; the table is used as a fallback for starts
                // recorded before a restart.
                errorStat2 = this.pendingInstalls.get(buildKey(findTask));
                if (errorStat2 == null) {
                    d.b("TASK_Ming", ">>getStartModelFromCache memory cache 为空");
                    errorStat2 = this.cacheTable.findInstallInfo(findTask.packageName, findTask.versionCode);
                }
            }
            d.b("TASK_Ming", ">>handleUIEvent startModel = " + errorStat2);
            if (errorStat2 != null) {
                long now = MidUtils.toServerTime(System.currentTimeMillis());
                // The install start must have been recorded within the last ten minutes
                if (now - errorStat2.startTime <= 600000) {
                    z2 = true;
                }
                if (z2) {
                    d.b("TASK_Ming", ">>handleUIEvent 状态校验通过, appid = " + errorStat2.endTime);
                    if (errorStat2 != null) {
                        ReportStat reportStat2 = new ReportStat();
                        reportStat2.endTime = errorStat2.endTime;
                        reportStat2.extra1 = errorStat2.extra1;
                        reportStat2.startTime = MidUtils.toServerTime(System.currentTimeMillis());
                        reportStat2.pageId = errorStat2.pageId;
                        reportStat2.eventId = errorStat2.eventId;
                        reportStat2.refererId = errorStat2.refererId;
                        reportStat2.sourceId = errorStat2.sourceId;
                        reportStat2.netType = errorStat2.errorCode;
                        reportStat2.durationMs = errorStat2.errorTime;
                        reportStat2.reportType = !MidUtils.isInstalled(errorStat2.pageId) ? 0 : 1;
                        reportStat2.reported = false;
                        reportStat2.extra2 = errorStat2.extra2;
                        reportStat2.reportParam = errorStat2.errorTail;
                        StatReporter.getInstance().reportTimely(reportStat2);
                        d.b("TASK_Ming", "上报普通安装成功");
                    }
                } else {
                    d.b("TASK_Ming", ">>handleUIEvent 状态校验不通过, 超过十分钟");
                    StatLogManager.getInstance().reportWithDefaultModule(StatLogManager.ProcessType.getProcessName(4), "onInstallSuccess", "10 minutes is over");
                }
                // The start record is cleared whether the time check passed or failed, so an
                // expired start is never matched again.
                int deleteByApkId2 = this.cacheTable.deleteByApkId(findTask.apkId);
                d.c("TASK_Ming", "delete db cache result = " + deleteByApkId2);
                this.pendingInstalls.remove(buildKey(findTask));
                return;
            }
            // With no start record nothing is deleted or reported; only a diagnostic is logged.
            StatLogManager.getInstance().reportWithDefaultModule(StatLogManager.ProcessType.getProcessName(4), "onInstallSuccess", "startModel is null");
        }
    }
}
