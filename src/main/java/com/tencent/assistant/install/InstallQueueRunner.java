/*
 * Single-threaded worker loop that installs queued tasks one at a time. It waits on queueLock
 * while the queue is empty, then peeks at the head and asks the chmod thread to widen permissions
 * on the file. After a 600 ms pause it runs the task's installer and removes the task only after
 * that, so a duplicate path stays rejected throughout.
 */
package com.tencent.assistant.install;

import com.tencent.assistant.oem.superapp.appwall.component.DownloadCenterItem;
import com.tencent.assistant.patch.PatchConfig;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

final class InstallQueueRunner implements Runnable {
    private InstallManager manager;

    InstallQueueRunner(InstallManager manager) {
        this.manager = manager;
        if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.debugEnabled) {
            System.out.print(AntiLazyLoad.class);
        }
    }

    @Override
    public final void run() {
        while (true) {
            DownloadCenterItem item;
            // The wait happens only when the queue is empty. After a notify or an interrupt, peek
            // may still return null, and the loop then goes round again.
            synchronized (this.manager.queueLock) {
                if (this.manager.installQueue.size() == 0) {
                    try {
                        this.manager.queueLock.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                item = this.manager.installQueue.peek();
            }
                if (item != null) {
                    if (InstallManager.chmodQueue != null) {
                        // The 600 ms sleep gives the chmod thread time to work. Nothing confirms
                        // that the chmod commands have finished.
                        InstallManager.chmodQueue.enqueue(item.label);
                        try {
                            Thread thread = InstallManager.chmodThread;
                            Thread.sleep(600L);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    // A failed silent install falls back to the system installer
                    if ((item.getInstaller().success) || !(item instanceof SilentInstallTask)) {
                    } else {
                        // item.size holds appId and item.time holds apkId. Passing them in the
                        // same order gives the fallback task the same fields as the original.
                        new IntentInstallTask(item.label, item.size, item.time).getInstaller();
                    }
                    synchronized (this.manager.queueLock) {
                        // Removal happens only after the install attempt ends. This keeps isQueued
                        // rejecting the path while the install runs.
                        this.manager.installQueue.remove(item);
                    }
                }
        }
    }
}
