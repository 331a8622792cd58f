/*
 * Runnable that reloads every saved DownloadInfo from the info table, normalises it and puts it
 * into the in-memory store. DOWNLOADING, FAIL and QUEUING entries are saved back as PAUSED.
 * COMPLETE entries whose file is gone, and INSTALLED entries whose app is no longer installed, are
 * deleted from the table and skipped. For the remaining entries, progress is recomputed from the
 * saved byte counts.
 */
package com.tencent.assistant.download;

import com.oem.superapp.mid.util.MidUtils;
import com.tencent.assistant.download.DownloadStatusManager.DownloadState;
import com.tencent.assistant.localres.ApkResourceManager;
import com.tencent.assistant.localres.LocalAppInfo;
import com.tencent.assistant.patch.PatchConfig;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

import java.util.List;

/**
 * 同步下载列表状态
 *
 */
final class DownloadSyncTask implements Runnable {

    private DownloadProxy downloadManager;

    DownloadSyncTask(DownloadProxy dp) {
        downloadManager = dp;
        if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.hackEnabled) {
            System.out.print(AntiLazyLoad.class);
        }
    }

 public final void run() {
        List<DownloadInfo> infoList = downloadManager.infoTable.getAll();

        if (!MidUtils.isEmpty(infoList)) {
            for (DownloadInfo info : infoList) {
                // lastByte holds the received length and lastTime the total length, both as float
                // so that the percentage below is computed in floating point.
                float lastByte = info.response.receivedLength;
                float lastTime = info.response.totalLength;

                if (info.downloadState == DownloadState.DOWNLOADING
                        || info.downloadState == DownloadState.FAIL
                        || info.downloadState == DownloadState.QUEUING) {
                    // Active, queued and failed tasks are rewritten as PAUSED and saved before the
                    // checks below, so an entry saved as FAIL reaches the store as PAUSED.
                    info.downloadState = DownloadState.PAUSED;
                    downloadManager.infoTable.save(info);
                }

                if (info.downloadState == DownloadState.COMPLETE && !info.isDownloadFileExist()) {
                    downloadManager.infoTable.deleteByTicket(info.downloadTicket);
                    continue;
                }
                
                if (info.downloadState == DownloadState.INSTALLED) {
                    LocalAppInfo appInfo = ApkResourceManager.getInstance().getAppByPackageName(info.packageName);
                    if (appInfo == null) {
                        appInfo = MidUtils.getLocalAppInfo(info.packageName, true);
                    }
                    if (appInfo == null) {
                        downloadManager.infoTable.deleteByTicket(info.downloadTicket);
                        continue;
                    }
                }
                // progress = receivedLength * 100 / totalLength, cast to int; for example 50 and 200
                // give 25. Zero totalLength is skipped to avoid division by zero.
                if (lastTime > 0 && info.downloadState != DownloadState.COMPLETE
                        && info.downloadState != DownloadState.INSTALLED)
                    info.downloadProgress = (int) (((lastByte) * 100.0f) / (lastTime));
                
                // Only surviving entries reach infoStore, and put replaces any object already held
                // under the same ticket.
                downloadManager.infoStore.put(info.downloadTicket, info);
            }
        }

    }

}
