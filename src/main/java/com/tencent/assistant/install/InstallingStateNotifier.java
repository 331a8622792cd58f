/*
 * Runnable that, when run, sends event 1033 with the captured DownloadInfo through the global
 * event dispatcher. It is built from a SilentInstallTask and its download record.
 */
package com.tencent.assistant.install;

import android.os.Message;

import com.tencent.assistant.download.DownloadInfo;
import com.tencent.assistant.global.GlobalManager;
import com.tencent.assistant.patch.PatchConfig;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

final class InstallingStateNotifier implements Runnable {
    private DownloadInfo downloadInfo;

    InstallingStateNotifier(SilentInstallTask task, DownloadInfo downloadInfo) {
        this.downloadInfo = downloadInfo;
        if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.debugEnabled) {
            System.out.print(AntiLazyLoad.class);
        }
    }

    @Override
    public final void run() {
        // Uses the same dispatch path as InstalledStateNotifier but with its own fixed event id,
        // so the only thing that varies between instances is the DownloadInfo.
        Message message = GlobalManager.self().getEventDispatcher().obtainMessage(1033, this.downloadInfo);
        GlobalManager.self().getEventDispatcher().dispatchMessage(message);
    }
}
