/*
 * Runnable that, when run, forwards an install event to the global event dispatcher together with
 * its DownloadInfo. The caller chooses the event id, unlike the fixed-id notifiers.
 */
package com.tencent.assistant.install;

import android.os.Message;

import com.tencent.assistant.download.DownloadInfo;
import com.tencent.assistant.global.GlobalManager;
import com.tencent.assistant.patch.PatchConfig;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

final class InstallEventNotifier implements Runnable {
    private DownloadInfo downloadInfo;
    private int eventId;

    InstallEventNotifier(SilentInstallTask task, int eventId, DownloadInfo downloadInfo) {
        this.eventId = eventId;
        this.downloadInfo = downloadInfo;
        if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.debugEnabled) {
            System.out.print(AntiLazyLoad.class);
        }
    }

    @Override
    public final void run() {
        // Both eventId and downloadInfo are fixed at construction, so running one instance again
        // always reports the same event with the same record.
        Message message = GlobalManager.self().getEventDispatcher().obtainMessage(this.eventId, this.downloadInfo);
        GlobalManager.self().getEventDispatcher().dispatchMessage(message);
    }
}
