/*
 * Runnable that, when task.n() returns true, marks the DownloadInfo QUEUING, saves it to the info
 * table and posts message 1008 with the info to the UI. When task.n() returns false, nothing
 * changes.
 */
package com.tencent.assistant.download;

import android.os.Message;

import com.tencent.assistant.download.DownloadStatusManager.DownloadState;
import com.tencent.halley.downloader.b_2;
import com.tencent.assistant.patch.PatchConfig;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

final class QueueDownloadTask implements Runnable {

    private DownloadProxy manager;
    private b_2 task;
    private DownloadInfo info;
    
    QueueDownloadTask(DownloadProxy dp, b_2 ca, DownloadInfo di) {
        manager = dp;
        task = ca;
        info = di;
        if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.hackEnabled) {
            System.out.print(AntiLazyLoad.class);
        }
    }
    
    public final void run() {
        if(task.n()) {
            info.downloadState = DownloadState.QUEUING;
            manager.infoTable.save(info);
            // Message 1008 carries the same DownloadInfo object, so receivers see the QUEUING
            // state that was just saved.
            Message msg = manager.eventDispatcher.obtainMessage(1008, info);
            manager.postUiMessage(msg);
        }
    }
}
