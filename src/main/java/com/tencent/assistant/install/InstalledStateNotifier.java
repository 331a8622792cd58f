/*
 * Runnable that, when run, sends event 1024 with the captured DownloadInfo through the global
 * event dispatcher. IntentInstallTask posts it to the main handler when it finds a matching
 * download record.
 */
package com.tencent.assistant.install;

import android.os.Message;

import com.tencent.assistant.download.DownloadInfo;
import com.tencent.assistant.global.GlobalManager;
import com.tencent.assistant.patch.PatchConfig;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

final class InstalledStateNotifier implements Runnable {
    private DownloadInfo downloadInfo;

    InstalledStateNotifier(IntentInstallTask task, DownloadInfo downloadInfo) {
        this.downloadInfo = downloadInfo;
        if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.debugEnabled) {
            System.out.print(AntiLazyLoad.class);
        }
    }

    @Override
    public final void run() {
        // The event id is fixed here, so only the DownloadInfo differs between instances. A null
        // record would be passed on unchanged as the payload.
        Message message = GlobalManager.self().getEventDispatcher().obtainMessage(1024, this.downloadInfo);
        GlobalManager.self().getEventDispatcher().dispatchMessage(message);
    }
}
