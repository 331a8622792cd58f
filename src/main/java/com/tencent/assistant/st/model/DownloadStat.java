/*
 * Extends the shared StatRecord fields with download-specific ones and offers two static helpers.
 * copyOf builds a DownloadStat from any StatRecord, and toStatusCode maps the download state of a
 * DownloadInfo to an int status. Neither helper reads or writes the subclass-only fields, and the
 * class has no log serialization of its own.
 */
package com.tencent.assistant.st.model;

import com.tencent.assistant.download.DownloadInfo;
import com.tencent.assistant.patch.PatchConfig;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

public final class DownloadStat extends StatRecord {
    public int attemptCount;
    public long elapsedMs;
    public int retryCount2;
    public String eventId;
    public String pageId;
    public String refererId;
    public String sourceId;
    public int netType;
    public String extra1;
    public String extra2;
    public long durationMs;
    public int statType;
    public String statParam;
    public String fromPage;
    public String extraInfo;
    public int resultCode;
    public String resultMsg;

    public DownloadStat() {
        if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.hackEnabled) {
            System.out.print(AntiLazyLoad.class);
        }
    }

    /**
     * Copies the 14 StatRecord fields one by one, so string fields share references with the
     * source. attemptCount through resultMsg keep their defaults, 0 or null, and the caller must
     * set them afterwards if they are needed.
     */
    public static DownloadStat copyOf(StatRecord statRecord) {
        DownloadStat downloadStat = new DownloadStat();
        downloadStat.userId = statRecord.userId;
        downloadStat.startTime = statRecord.startTime;
        downloadStat.appId = statRecord.appId;
        downloadStat.channel = statRecord.channel;
        downloadStat.packageName = statRecord.packageName;
        downloadStat.status = statRecord.status;
        downloadStat.errorMsg = statRecord.errorMsg;
        downloadStat.url = statRecord.url;
        downloadStat.endTime = statRecord.endTime;
        downloadStat.count = statRecord.count;
        downloadStat.size = statRecord.size;
        downloadStat.retryCount = statRecord.retryCount;
        downloadStat.duration = statRecord.duration;
        downloadStat.extra = statRecord.extra;
        return downloadStat;
    }

    /**
     * Null input gives 400, the same code as PAUSED. Otherwise each listed state has its own code;
     * for example, a DownloadInfo in QUEUING yields 205. Any state not listed falls to the default
     * 200.
     */
    public static int toStatusCode(DownloadInfo downloadInfo) {
        if (downloadInfo == null) {
            return 400;
        }
        switch (downloadInfo.downloadState) {
            case INIT:
                return 900;
            case DOWNLOADING:
                return 202;
            case PAUSED:
                return 400;
            case COMPLETE:
                return 305;
            case UPDATE:
                return 905;
            case QUEUING:
                return 205;
            case INSTALLED:
                return 500;
            case FAIL:
                return 907;
            default:
                return 200;
        }
    }
}
