/*
 * Runnable that confirms a download whose transfer has ended. If the APK file is on disk, it marks
 * the DownloadInfo COMPLETE, stamps the end time in seconds, saves it, reports success and posts
 * message 1010 with the info to the UI. If the file is missing, it cancels the ticket and starts
 * the download again from the same DownloadInfo.
 */
package com.tencent.assistant.download;

import android.os.Message;

import com.oem.superapp.mid.util.MidUtils;
import com.tencent.assistant.download.DownloadStatusManager.DownloadState;
import com.tencent.assistant.patch.PatchConfig;
import com.tencent.assistant.statistics.DownloadStatReporter;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

final class CompleteCheckTask implements Runnable {

    private DownloadProxy manager;
    private DownloadInfo info;
    
    CompleteCheckTask(DownloadProxy dp, DownloadInfo di) {
        manager = dp;
        info = di;
        if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.hackEnabled) {
            System.out.print(AntiLazyLoad.class);
        }
    }

    public final void run() {
        if(info.isDownloadFileExist()) {
            info.downloadState = DownloadState.COMPLETE;
            info.downloadEndTime = MidUtils.toSeconds(System.currentTimeMillis());
            manager.infoTable.save(info);
            DownloadStatReporter.getInstance().reportDownloadSuccess(info);
            // 发送下载完成消息
            Message msg = manager.eventDispatcher.obtainMessage(1010, info);
            manager.postUiMessage(msg);
        } else {
            // A missing file is treated as a failed completion, so the task under this ticket is
            // cancelled first and then the same info is handed back to startDownload.
            manager.cancelDownload(info.downloadTicket);
            manager.startDownload(info);
        }
    }
}
