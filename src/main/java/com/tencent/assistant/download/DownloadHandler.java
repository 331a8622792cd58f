/*
 * Handler that finishes a download when it receives message 4097 carrying a DownloadInfo. It marks
 * the info COMPLETE, reports success, saves it to the info table and forwards it to the UI as
 * message 1010; every other message code is ignored.
 */
package com.tencent.assistant.download;

import android.os.Handler;
import android.os.Message;

import com.tencent.assistant.download.DownloadStatusManager.DownloadState;
import com.tencent.assistant.patch.PatchConfig;
import com.tencent.assistant.statistics.DownloadStatReporter;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

final class DownloadHandler extends Handler {

    private DownloadProxy downloadManager;
    
    DownloadHandler(DownloadProxy dp) {
        downloadManager = dp;
        if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.hackEnabled) {
            System.out.print(AntiLazyLoad.class);
        }
    }
    
    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {

        case 4097 :
            DownloadInfo info = ((DownloadInfo) msg.obj);
            // The 1010 message is built before the state change, but it holds the same info
            // object, so the UI sees COMPLETE once the message is posted.
            Message message = downloadManager.eventDispatcher.obtainMessage(1010, info);
            info.downloadState = DownloadState.COMPLETE;

            DownloadStatReporter.getInstance().reportDownloadSuccess(info);
            downloadManager.infoTable.save(info);

            downloadManager.postUiMessage(message);
            break;
        }
    }

}
