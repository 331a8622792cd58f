/*
 * Queues downloaded APK files for installation and hands them to background workers. installFile
 * checks that the file exists and picks a silent root install when the app holds INSTALL_PACKAGES,
 * or an intent-based install otherwise. It adds the task to installQueue under queueLock and wakes
 * the runner that startInstallLoop created. Manual requests arrive through install and automatic
 * ones as UI event 1010; both pass through installDownload, which also records install-start
 * statistics. A daemon thread, started when the class loads, drains ChmodQueue and widens
 * permissions on the paths handed to it.
 */
package com.tencent.assistant.install;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import com.tencent.assistant.download.DownloadInfo;
import com.tencent.assistant.download.DownloadProxy;
import com.tencent.assistant.event.listener.UiEventListener;
import com.tencent.assistant.global.GlobalManager;
import com.tencent.assistant.global.SdkInfoHelper;
import com.tencent.assistant.oem.superapp.appwall.component.DownloadCenterItem;
import com.tencent.assistant.patch.PatchConfig;
import com.tencent.assistant.statistics.InstallStatManager;
import com.tencent.assistant.utils.HandlerUtils;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.PriorityBlockingQueue;

public final class InstallManager implements UiEventListener {
    /**
     * Pending install tasks keyed by label, which is the APK path. InstallQueueRunner leaves the
     * head in place until the install finishes, so isQueued also rejects a path that is being
     * installed right now.
     */
    ConcurrentLinkedQueue<DownloadCenterItem> installQueue;
    /**
     * Monitor that guards the duplicate check plus add in installFile and the runner's wait;
     * notify on it after each add.
     */
    Object queueLock;
    /**
     * Shared by all instances and created once in the static block below, together with
     * chmodQueue.
     */
    static Thread chmodThread;
    static ChmodQueue chmodQueue;
    private static InstallManager instance = null;

    private InstallManager() {
        if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.debugEnabled) {
            System.out.print(AntiLazyLoad.class);
        }
        this.installQueue = new ConcurrentLinkedQueue<>();
        this.queueLock = new Object();
        // Registers for event 1010 once, because the singleton constructor runs only once, so such
        // messages reach handleUIEvent.
        GlobalManager.self().getEventController().addUIEventListener(1010, this);
    }

    /**
     * Synchronized lazy creation guarantees a single instance and therefore a single listener
     * registration.
     */
    public static synchronized InstallManager getInstance() {
        if (instance == null) {
            instance = new InstallManager();
        }
        return instance;
    }

    /**
     * Queued items are installed only by a runner thread. Each call starts another thread that
     * consumes the same queue.
     */
    public final void startInstallLoop() {
        new Thread(new InstallQueueRunner(this)).start();
    }

    public final void install(DownloadInfo downloadInfo) {
        if (downloadInfo != null) {
            com.tencent.bugly.crashreport.crash.jni.d.c("DownloadProxy", ">>install(" + downloadInfo.packageName + ")");
            // Manual installs clear the auto flag. SilentInstallTask checks this flag to stop
            // automatic installs of downloadType 3.
            downloadInfo.isAutoInstall = false;
            this.installDownload(downloadInfo);
        }
    }

    /**
     * Linear label comparison. It is only called inside queueLock, so the check-then-add in
     * installFile cannot interleave with another add.
     */
    private boolean isQueued(DownloadCenterItem item) {
        for (DownloadCenterItem queued : this.installQueue) {
            if (item.label.equals(queued.label)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The statistic is recorded even when installFile finds the file missing and queues nothing.
     */
    private void installDownload(DownloadInfo downloadInfo) {
        this.installFile(downloadInfo.getAbsoluteFilePath(), downloadInfo.apkId, downloadInfo.appId);
        InstallStatManager.getInstance().recordInstallStart(downloadInfo);
    }

    public final void installFile(String filePath, long apkId, long appId) {
        boolean canInstallSilently = true;
        // A missing file cancels the download task looked up by the apkId string and posts a toast
        // task to the main thread.
        if (!new File(filePath).exists()) {
            DownloadProxy.getInstance().cancelTask(DownloadProxy.getInstance().getDownloadInfo(String.valueOf(apkId)));
            HandlerUtils.getMainHandler().post(new DeletedToastTask(this));
        } else {
            Context context = GlobalManager.self().getContext();
            if (context != null) {
                // checkPermission returns 0 (PERMISSION_GRANTED) only when the permission is held.
                // Any other result, or a null context, forces the intent install.
                if (context.getPackageManager().checkPermission("android.permission.INSTALL_PACKAGES", context.getPackageName()) != 0) {
                    canInstallSilently = false;
                }
            } else {
                canInstallSilently = false;
            }
            // The argument order is (path, appId, apkId), so the item's size field carries appId
            // and its time field carries apkId. SilentInstallTask later looks up the download with
            // String.valueOf(time).
            DownloadCenterItem item = !canInstallSilently ? new IntentInstallTask(filePath, appId, apkId) : new SilentInstallTask(filePath, appId, apkId, true);
            synchronized (this.queueLock) {
                // Empty paths and paths already queued are dropped silently. notify wakes at most
                // one waiting runner.
                if (!TextUtils.isEmpty(item.label)) {
                    if (!this.isQueued(item)) {
                        this.installQueue.add(item);
                        this.queueLock.notify();
                    }
                }
            }
        }
    }

    @Override
    public final void handleUIEvent(Message message) {
        switch (message.what) {
            case 1010:
                DownloadInfo downloadInfo = ((DownloadInfo) message.obj);
                downloadInfo.isAutoInstall = true;
                if (downloadInfo != null) {
                    // Auto-install proceeds only when the download agrees. isAutoInstall is set to
                    // true first so that SilentInstallTask can tell this is an automatic install.
                    if (downloadInfo.autoInstall()) {
                        this.installDownload(downloadInfo);
                    }
                }
                break;
        }
    }

    static {
        // Runs once at class load, so the chmod thread exists before any instance. As a daemon, it
        // does not keep the process alive.
        InstallManager.chmodQueue = new ChmodQueue();
        InstallManager.chmodThread = new Thread(InstallManager.chmodQueue, "chmod-thread");
        InstallManager.chmodThread.setDaemon(true);
        InstallManager.chmodThread.start();
    }

    /** Worker queue that makes queued APK files and their parent folders world-readable. */
    static final class ChmodQueue extends PriorityBlockingQueue implements Runnable {
        /**
         * Sends the generic add through enqueue, so empty paths are dropped. A non-String argument
         * throws ClassCastException.
         */
        @Override
        public final boolean add(Object o) {
            return enqueue((String) o);
        }

        public ChmodQueue() {
            // 10 is only the initial capacity, since PriorityBlockingQueue grows without bound.
            // Paths are taken in natural String order, not in arrival order.
            super(10);
            if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.debugEnabled) {
                System.out.print(AntiLazyLoad.class);
            }
        }

        @Override
        public final void run() {
            // The outer loop resumes after an interruption, so the thread keeps serving the queue.
            while (true) {
                try {
                    while (true) {
                        // Blocks until a path is available.
                        String path = (String) take();
                        if (!TextUtils.isEmpty(path)) {
                            File file = new File(path);
                            // Example: for /data/data/pkg/files/a.apk the parent is
                            // /data/data/pkg/files, the grandparent /data/data/pkg and the
                            // great-grandparent /data/data.
                            String parent = file.getParent();
                            String grandParent = new File(parent).getParent();
                            String greatGrandParent = new File(grandParent).getParent();
                            if (SdkInfoHelper.isDebugMode()) {
                                com.tencent.bugly.crashreport.crash.jni.d.b("InstallUninstall",
                                        "sytemInstall chmod.file path:" + path);
                            }
                            try {
                                // 644 makes the file readable by everyone and 755 makes each
                                // folder traversable. exec only starts each command; it does not
                                // wait for it or check its exit status. Only an IOException while
                                // starting a command is caught.
                                String fileCommand = "chmod 644 " + file.getAbsolutePath();
                                Runtime.getRuntime().exec(fileCommand);
                                String parentCommand = "chmod 755 " + parent;
                                Runtime.getRuntime().exec(parentCommand);
                                String grandParentCommand = "chmod 755 " + grandParent;
                                Runtime.getRuntime().exec(grandParentCommand);
                                String greatGrandParentCommand = "chmod 755 " + greatGrandParent;
                                Runtime.getRuntime().exec(greatGrandParentCommand);
                                if (SdkInfoHelper.isDebugMode()) {
                                    com.tencent.bugly.crashreport.crash.jni.d.b("InstallUninstall",
                                            "sytemInstall chmod finish.file path:" + path);
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Always returns true. put on this unbounded queue never blocks.
         */
        public final boolean enqueue(String path) {
            if (!TextUtils.isEmpty(path)) {
                super.put(path);
            }
            return true;
        }
    }
}
