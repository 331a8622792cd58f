/*
 * Tracks app downloads and sends each one either to an in-process downloader or, once init has run
 * and YybDownloadHelper.isQQDownloaderInstalled is true, to YybDownloadHelper, whose progress then
 * comes back through OnDownloadTaskStateChanged. Each DownloadInfo is kept in an in-memory store
 * keyed by its download ticket and mirrored to a table. packageTickets maps package names to
 * tickets for the helper path, and taskIds maps tickets to downloader task ids so tasks can be
 * deleted later. Callbacks from either path update the record's state, save it, report statistics
 * and post a numbered event to the UI through the main handler. Network listener calls pause all
 * work or resume paused records on Wi-Fi, and events 1012 and 1013 update records for installed or
 * removed apps.
 */
package com.tencent.assistant.download;

import com.oem.superapp.mid.util.MidUtils;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.tencent.assistant.db.table.DownloadInfoTable;
import com.tencent.assistant.download.DownloadStatusManager.DownloadState;
import com.tencent.assistant.event.UiEventHandler;
import com.tencent.assistant.event.listener.UiEventListener;
import com.tencent.assistant.global.GlobalManager;
import com.tencent.assistant.global.SdkInfoHelper;
import com.tencent.assistant.localres.LocalAppInfo;
import com.tencent.assistant.manager.NetworkMonitor;
import com.tencent.assistant.manager.PatchErrorReporter;
import com.tencent.assistant.net.NetworkHelper;
import com.tencent.assistant.net.NetworkType;
import com.tencent.assistant.patch.PatchConfig;
import com.tencent.assistant.statistics.DownloadStatReporter;
import com.tencent.assistant.statistics.StatContext;
import com.tencent.assistant.utils.ApkStorageSelector;
import com.tencent.assistant.utils.HandlerUtils;
import com.tencent.assistant.utils.ThreadPoolManager;
import com.tencent.halley.DownloaderConfig;
import com.tencent.halley.downloader.DownloaderFactory;
import com.tencent.halley.downloader.b_2;
import com.tencent.halley.downloader.c_2;
import com.tencent.halley.scheduler.a_2;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;
import com.tencent.tmassistantsdk.ITMAssistantCallBackListener;
import com.tencent.tmassistantsdk.TMAssistantCallYYBParamStruct;
import com.tencent.tmassistantsdk.TMAssistantCallYYBTaskInfo;
import com.tencent.tmassistantsdk.TMAssistantCallYYB_V2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Implements the downloader callback interface c_2 through methods a to f below, so the same
 * object that creates tasks also receives their events; task.c() returns the ticket that links a
 * task back to its record.
 */
public final class DownloadProxy implements c_2, UiEventListener, NetworkMonitor.NetworkListener, ITMAssistantCallBackListener {
    /**
     * Created lazily by getInstance; the constructor is private, so getInstance is the only way to
     * get an instance.
     */
    private static DownloadProxy instance = null;
    /**
     * DownloadHandler receives message 4097, which OnDownloadTaskStateChanged sends with a 500 ms
     * delay on state 4.
     */
    private Handler handler;
    /**
     * Keyed by download ticket. The downloader callbacks look records up here by task.c(), so a
     * task whose ticket is not stored here is ignored by them.
     */
    DownloadInfoStore infoStore = new DownloadInfoStore();
    /**
     * Persistent copy of the records; getDownloadInfo, pauseDownload and continueDownload fall
     * back to it when the memory store has no entry.
     */
    DownloadInfoTable infoTable;
    /**
     * Package name to ticket, filled only on the helper path, because OnDownloadTaskStateChanged
     * receives a package name rather than a ticket.
     */
    private Map<String, String> packageTickets;
    private YybDownloadHelper downloadQueue;
    /**
     * Set only by init; while false, startDownload uses the in-process downloader even if the
     * helper's app is installed.
     */
    private boolean started;
    /**
     * Obtained from DownloaderFactory in the constructor; stays null if that setup throws.
     */
    private com.tencent.halley.downloader.a downloader;
    UiEventHandler eventDispatcher;
    /**
     * Ticket to task id from downloadTask.b(), filled whenever a task is added, and used to delete
     * the downloader task on cancel or when a newer version replaces an older one.
     */
    private Map<String, String> taskIds = new ConcurrentHashMap();

    private DownloadProxy() {
        if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.enabled) {
            System.out.print(AntiLazyLoad.class);
        }
        this.started = false;
        this.downloadQueue = new YybDownloadHelper();
        this.packageTickets = new ConcurrentHashMap();
        this.handler = new DownloadHandler(this);
        // Sets up the event reporting library with the SDK version code, context and MID, then the
        // downloader. Any exception is printed and construction continues with whatever was set
        // up.
        try {
            com.tencent.beaconyybwall.event.a.a(false, false);
            com.tencent.beaconyybwall.event.a.b("YOUR_APP_KEY");
            com.tencent.beaconyybwall.event.a.a(String.valueOf(SdkInfoHelper.getVersionCode()));
            com.tencent.beaconyybwall.event.a.a(GlobalManager.self().getContext());
            Map<String, String> params = new HashMap();
            params.put("MID", SdkInfoHelper.getMid());
            com.tencent.beaconyybwall.event.a.a(params);
            Context context = GlobalManager.self().getContext();
            String packageName = GlobalManager.self().getContext().getPackageName();
            String mid = MidUtils.encodeString(com.oem.superapp.mid.api.MidApi.getMid(GlobalManager.self().getContext()));
            DownloaderConfig config = new DownloaderConfig(2, 2);
            // The common layer, scheduler and DownloaderFactory config are set up only when
            // com.tencent.halley.common.g.a() returns null, so an earlier setup in the process is
            // not repeated.
            if (com.tencent.halley.common.g.a() == null) {
                com.tencent.halley.common.g.a(context, "YOUR_APP_KEY", packageName, mid);
                a_2 scheduler = com.tencent.halley.scheduler.access.b.a(context, "YOUR_APP_KEY", packageName, mid);
                if (scheduler != null) {
                    scheduler.a(null);
                }
                DownloaderFactory.a(config);
            }
            MidUtils.userActionListener = new DownloadProxyListener(this);
            this.downloader = DownloaderFactory.getDownloader();
            this.downloader.a(1000);
        } catch (com.tencent.halley.common.a_2 e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Created after the try block, so the table exists even when the downloader setup failed.
        this.infoTable = new DownloadInfoTable();
        PatchErrorReporter.getInstance().addListener((NetworkMonitor.NetworkListener) this);
        // DownloadSyncTask runs on the shared pool, so the constructor returns without waiting for
        // it.
        ThreadPoolManager.getInstance().execute(new DownloadSyncTask(this));
        // Events 1012 and 1013 are handled in handleUIEvent.
        GlobalManager.self().getEventController().addUIEventListener(1012, this);
        GlobalManager.self().getEventController().addUIEventListener(1013, this);
        this.eventDispatcher = GlobalManager.self().getEventDispatcher();
    }

    /**
     * Returns the single instance, building it on first call while holding the class lock, so
     * parallel first calls still create only one.
     */
    public static synchronized DownloadProxy getInstance() {
        DownloadProxy downloadProxy;
        synchronized (DownloadProxy.class) {
            if (instance == null) {
                instance = new DownloadProxy();
            }
            downloadProxy = instance;
        }
        return downloadProxy;
    }

    /**
     * Each call marks the helper path usable and starts a new HandlerThread, then posts
     * RegisterListenerTask onto its looper so the registration runs off the caller's thread.
     */
    public final void init() {
        this.started = true;
        YybDownloadHelper queue = this.downloadQueue;
        HandlerThread handlerThread = new HandlerThread("assistant_call_thread");
        handlerThread.start();
        new Handler(handlerThread.getLooper()).post(new RegisterListenerTask(queue, this));
        com.tencent.bugly.crashreport.crash.jni.d.c("DownloadProxy", "初始化唤起应用宝下载模块");
    }

    @Override
    public final void OnDownloadTaskProgressChanged(TMAssistantCallYYBParamStruct param, long receiveDataLen, long totalDataLen) {
    }

    @Override
    public final void OnDownloadTaskStateChanged(TMAssistantCallYYBParamStruct param, int state, int errorCode, String errorMsg) {
        com.tencent.bugly.crashreport.crash.jni.d.c("DownloadProxy", ">>OnDownloadTaskStateChanged state = " + state + " info = " + param.toString());
        com.tencent.bugly.crashreport.crash.jni.d.a("DownloadProxy >>OnDownloadTaskStateChanged state = " + state + " info = " + param.toString(), "DOWNLOAD.txt", true);
        String downloadTicket = this.packageTickets.get(param.taskPackageName);
        if (!TextUtils.isEmpty(downloadTicket)) {
            DownloadInfo info = this.infoStore.get(downloadTicket);
            if (info != null) {
                // Type 3 makes getYybTasks list the record and keeps onConnected from resuming it.
                info.downloadType = 3;
                Message msg;
                TMAssistantCallYYBTaskInfo taskInfo;
                switch (state) {
                    case 2:
                        // With progress 0 the start is reported and event 1002 is used; any other
                        // progress uses event 1011 and reportDownloadCancel.
                        if (info.downloadProgress == 0) {
                            msg = this.eventDispatcher.obtainMessage(1002, info);
                            DownloadStatReporter.getInstance().reportDownloadStart(info);
                        } else {
                            msg = this.eventDispatcher.obtainMessage(1011, info);
                            DownloadStatReporter.getInstance().reportDownloadCancel(info);
                        }
                        info.downloadState = DownloadState.DOWNLOADING;
                        try {
                            taskInfo = TMAssistantCallYYB_V2.getInstance().getDownloadTaskState(param);
                            // Splits the save path at its last slash: "/sdcard/apk/b.apk" gives
                            // dir "/sdcard/apk" and name "b.apk". A path without a slash makes
                            // substring(0, -1) throw, which is caught below.
                            info.downloadDir = taskInfo.mSavePath.substring(0, taskInfo.mSavePath.lastIndexOf('/'));
                            info.downloadFileName = taskInfo.mSavePath.substring(taskInfo.mSavePath.lastIndexOf('/') + 1, taskInfo.mSavePath.length());
                            info.response.receivedLength = taskInfo.mReceiveDataLen;
                            Log.i("DownloadProxy", "mSavePath = " + taskInfo.mSavePath);
                            postUiMessage(msg);
                            return;
                        } catch (Exception e) {
                            e.printStackTrace();
                            return;
                        }
                    case 3:
                        Message pausedMsg = this.eventDispatcher.obtainMessage(1005, info);
                        DownloadStatReporter.getInstance().reportDownloadEnd(info);
                        info.downloadState = DownloadState.PAUSED;
                        postUiMessage(pausedMsg);
                        return;
                    // Completion is not posted here. Removing a pending 4097 and sending a new one
                    // 500 ms later means several completion callbacks close together produce one
                    // handler message, carrying the latest info.
                    case 4:
                        try {
                            taskInfo = TMAssistantCallYYB_V2.getInstance().getDownloadTaskState(param);
                            if (taskInfo != null) {
                                com.tencent.bugly.crashreport.crash.jni.d.c("DownloadProxy", ">>OnDownloadTaskStateChanged 下载完成, taskInfo != null save path= " + taskInfo.mSavePath);
                                com.tencent.bugly.crashreport.crash.jni.d.a("DownloadProxy >>OnDownloadTaskStateChanged 下载完成, taskInfo != null save path= " + taskInfo.mSavePath, "DOWNLOAD.txt", true);
                                info.downloadDir = taskInfo.mSavePath.substring(0, taskInfo.mSavePath.lastIndexOf('/'));
                                info.downloadFileName = taskInfo.mSavePath.substring(taskInfo.mSavePath.lastIndexOf('/') + 1, taskInfo.mSavePath.length());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        com.tencent.bugly.crashreport.crash.jni.d.a("DownloadProxy OnDownloadTaskStateChanged 下载完成, info.packageName = " + info.packageName, "DOWNLOAD.txt", true);
                        this.handler.removeMessages(4097);
                        msg = Message.obtain(this.handler, 4097);
                        msg.obj = info;
                        this.handler.sendMessageDelayed(msg, 500);
                        return;
                    case 6:
                        // If the app is already installed the record and mappings are kept and
                        // nothing is posted.
                        boolean installed = MidUtils.isInstalled(info.packageName);
                        com.tencent.bugly.crashreport.crash.jni.d.a("DownloadProxy OnDownloadTaskStateChanged 下载任务删除, UI_EVENT_APP_DOWNLOAD_DELETE info.packageName = " + info.packageName + ",installed=" + installed, "DOWNLOAD.txt", true);
                        if (!installed) {
                            msg = this.eventDispatcher.obtainMessage(1009, info);
                            // The package mapping, memory entry and table row are all dropped
                            // before event 1009 is posted.
                            this.packageTickets.remove(info.packageName);
                            this.infoStore.remove(info.downloadTicket);
                            this.infoTable.deleteByTicket(info.downloadTicket);
                            info.downloadState = DownloadState.INIT;
                            postUiMessage(msg);
                            return;
                        }
                        return;
                    default:
                        return;
                }
            }
        }
    }

    @Override
    public final void OnQQDownloaderInvalid() {
        com.tencent.bugly.crashreport.crash.jni.d.d("DownloadProxy", ">>OnQQDownloaderInvalid");
    }

    @Override
    public final void OnServiceFree() {
        com.tencent.bugly.crashreport.crash.jni.d.c("DownloadProxy", ">>OnServiceFree");
    }

    @Override
    public final void handleUIEvent(Message msg) {
        // For both events only the first record matching package name and version code is changed.
        switch (msg.what) {
            case 1012:
                LocalAppInfo appInfo = (LocalAppInfo) msg.obj;
                if (appInfo != null) {
                    for (DownloadInfo info : this.infoStore.getInfoList()) {
                        // If several records match, only the first one found here is marked
                        // INSTALLED.
                        if (info.packageName.equals(appInfo.packageName) && info.versionCode == appInfo.versionCode) {
                            info.downloadState = DownloadState.INSTALLED;
                            this.infoTable.save(info);
                            break;
                        }
                    }
                    return;
                }
                return;
            case 1013:
                LocalAppInfo removedApp = (LocalAppInfo) msg.obj;
                if (removedApp != null) {
                    for (DownloadInfo info : this.infoStore.getInfoList()) {
                        if (info.packageName.equals(removedApp.packageName) && info.versionCode == removedApp.versionCode) {
                            // When the app is removed, a record whose apk is still on disk goes
                            // back to COMPLETE; otherwise the record is dropped from store and
                            // table.
                            if (info.isDownloadFileExist()) {
                                info.downloadState = DownloadState.COMPLETE;
                                this.infoTable.save(info);
                            } else {
                                this.infoStore.remove(info);
                                this.infoTable.deleteByTicket(info.downloadTicket);
                            }
                            return;
                        }
                    }
                    return;
                }
                return;
            default:
                return;
        }
    }

    public final void startDownload(DownloadInfo info) {
        if (NetworkHelper.isNetworkAvailable()) {
            // An info that is null, has apkId 0 or has no URL list is only logged and nothing is
            // stored.
            if (info == null || info.apkId == 0 || MidUtils.isEmpty(info.apkUrlList)) {
                com.tencent.bugly.crashreport.crash.jni.d.b("Jdoe", "DownloadProxy>>startDownload info == null || info.apkId == 0 || SDKUtils.isEmpty(info.apkUrlList) failed");
                return;
            }
            com.tencent.bugly.crashreport.crash.jni.d.c("DownloadProxy", ">>startDownload(" + info.packageName + ")");
            // fillDefaults runs first so the ticket, directory and file name are set before older
            // versions are looked up and the task is built.
            fillDefaults(info);
            cancelOlderVersions(info);
            // On the helper path the record is stored under its ticket and its package is mapped
            // to that ticket, which OnDownloadTaskStateChanged needs to find it later.
            if (this.started && YybDownloadHelper.isQQDownloaderInstalled()) {
                this.downloadQueue.startYybDownload(info);
                info.downloadType = 3;
                this.infoStore.remove(info.downloadTicket);
                this.packageTickets.remove(info.packageName);
                this.infoStore.put(info.downloadTicket, info);
                this.packageTickets.put(info.packageName, info.downloadTicket);
                return;
            }
            // Only the first non-empty URL is used.
            String downloadUrl = null;
            for (String apkUrl : info.apkUrlList) {
                if (!TextUtils.isEmpty(apkUrl)) {
                    downloadUrl = apkUrl;
                    break;
                }
            }
            if (downloadUrl != null) {
                try {
                    // A -1 argument is passed together with false. A failure to make the task is
                    // logged only, and the info is not stored.
                    b_2 downloadTask = this.downloader.a(info.downloadType, info.downloadTicket, downloadUrl, info.getDownloadDir(), info.downloadFileName, this, false, -1L);
                    // Stored before the task starts, so the task's first callbacks find this info.
                    this.infoStore.put(info.downloadTicket, info);
                    // The ticket-to-task-id entry written next is what cancelDownload and
                    // cancelOlderVersions use to delete this task.
                    this.downloader.a(downloadTask);
                    this.taskIds.put(info.downloadTicket, downloadTask.b());
                    this.infoTable.save(info);
                    // The record is saved to the table before QueueDownloadTask is scheduled.
                    postDelayedStart(info, downloadTask);
                    return;
                } catch (com.tencent.halley.downloader.exceptions.a e) {
                    com.tencent.bugly.crashreport.crash.jni.d.d("Jdoe", "DownloadProxy>>startDownload DownloaderAddTaskException msg = " + e.getMessage());
                    return;
                }
            }
            // Reached when every URL in the list is empty; only a log line is written.
            com.tencent.bugly.crashreport.crash.jni.d.b("Jdoe", "DownloadProxy>>startDownload downloadUrl is " + downloadUrl);
            return;
        }
        // Without a network only a toast is shown and nothing is stored.
        Toast.makeText(GlobalManager.self().getContext(), "网络异常，请检查网络是否畅通", 0).show();
    }

    /**
     * Posts QueueDownloadTask to the main handler 300 ms later, with the task and its record.
     */
    private void postDelayedStart(DownloadInfo info, b_2 task) {
        HandlerUtils.getMainHandler().postDelayed(new QueueDownloadTask(this, task, info), 300);
    }

    /**
     * Collects every stored record with the same package name and removes those with a lower
     * versionCode from store and table, deleting their downloader task when one is known. Example:
     * stored versions 3 and 5, new version 4: version 3 is removed and version 5 kept. An empty
     * package name matches nothing.
     */
    private void cancelOlderVersions(DownloadInfo info) {
        List<DownloadInfo> samePackage;
        String packageName = info.packageName;
        if (TextUtils.isEmpty(packageName)) {
            samePackage = new ArrayList();
        } else {
            List<DownloadInfo> matches = new ArrayList();
            for (String key : this.infoStore.getKeys()) {
                DownloadInfo oldInfo = this.infoStore.get(key);
                if (packageName.equals(oldInfo.packageName)) {
                    matches.add(oldInfo);
                }
            }
            samePackage = matches;
        }
        for (DownloadInfo oldInfo : samePackage) {
            if (oldInfo.versionCode < info.versionCode) {
                this.infoStore.remove(oldInfo);
                this.infoTable.deleteByTicket(oldInfo.downloadTicket);
                if (this.taskIds.containsKey(oldInfo.downloadTicket)) {
                    String taskId = this.taskIds.get(oldInfo.downloadTicket);
                    this.downloader.a(taskId, true);
                }
            }
        }
    }

    /**
     * Fills only empty fields. An empty ticket becomes the apkId as text, so apkId 123 gives
     * "123", while apkId 0 or below leaves it null. An empty directory comes from
     * ApkStorageSelector.
     */
    private static void fillDefaults(DownloadInfo info) {
        String downloadTicket;
        if (TextUtils.isEmpty(info.downloadTicket)) {
            if (info == null || info.apkId <= 0) {
                downloadTicket = null;
            } else {
                downloadTicket = String.valueOf(info.apkId);
            }
            info.downloadTicket = downloadTicket;
        }
        if (TextUtils.isEmpty(info.downloadDir)) {
            info.downloadDir = ApkStorageSelector.getApkStorageDir();
        }
        if (!TextUtils.isEmpty(info.downloadFileName)) {
            return;
        }
        // An empty file name is built only for downloadType 2, e.g. package "com.example",
        // versionName "1.2" and time t give "com.example1.2" + t + ".apk"; other types get null.
        if (info == null || info.downloadType != 2) {
            downloadTicket = null;
        } else {
            downloadTicket = info.packageName + info.versionName + System.currentTimeMillis() + ".apk";
        }
        info.downloadFileName = downloadTicket;
    }

    /**
     * Returns true only if a task from downloader.a() has this ticket and k() was called on it.
     * The record, from memory or the table, is saved with the new statInfo whether or not a task
     * was found.
     */
    public final boolean pauseDownload(String downloadTicket, StatContext statInfo) {
        com.tencent.bugly.crashreport.crash.jni.d.c("DownloadProxy", ">>pauseDownload(" + downloadTicket + ")");
        boolean paused = false;
        if (!TextUtils.isEmpty(downloadTicket)) {
            for (b_2 task : (List<b_2>) this.downloader.a()) {
                if (downloadTicket.equals(task.c())) {
                    task.k();
                    paused = true;
                    break;
                }
            }
            DownloadInfo info = this.infoStore.get(downloadTicket);
            if (info == null) {
                info = this.infoTable.getByTicket(downloadTicket);
            }
            if (info != null) {
                if (statInfo != null) {
                    info.statInfo = statInfo;
                }
                this.infoTable.save(info);
            }
        }
        return paused;
    }

    /**
     * Does nothing without a downloader. Tasks from downloader.a() get k(), tasks from
     * downloader.b() are deleted with a(task, true), then every QUEUING record becomes PAUSED, is
     * saved and event 1005 is posted.
     */
    private void pauseAll() {
        if (this.downloader != null) {
            List runningTasks = this.downloader.a();
            if (!MidUtils.isEmpty(runningTasks)) {
                Iterator it = runningTasks.iterator();
                while (it.hasNext()) {
                    ((b_2) it.next()).k();
                }
            }
            List pendingTasks = this.downloader.b();
            if (!MidUtils.isEmpty(pendingTasks)) {
                Iterator it2 = pendingTasks.iterator();
                while (it2.hasNext()) {
                    this.downloader.a((b_2) it2.next(), true);
                }
            }
            for (DownloadInfo info : this.infoStore.getInfoList()) {
                if (info.downloadState == DownloadState.QUEUING) {
                    info.downloadState = DownloadState.PAUSED;
                    this.infoTable.save(info);
                    postUiMessage(this.eventDispatcher.obtainMessage(1005, info));
                }
            }
        }
    }

    /**
     * Returns false for an empty ticket or no network. Otherwise it tries to resume a matching
     * task from downloader.c(); if none was resumed, it builds a new task from the stored record.
     */
    public final boolean continueDownload(String downloadTicket, StatContext statInfo) {
        boolean success;
        com.tencent.bugly.crashreport.crash.jni.d.c("DownloadProxy", ">>continueDownload(" + downloadTicket + ")");
        if (TextUtils.isEmpty(downloadTicket)) {
            success = false;
        } else if (NetworkHelper.isNetworkAvailable()) {
            boolean resumeResult = false;
            boolean resumed = false;
            List<b_2> tasks = this.downloader.c();
            if (!MidUtils.isEmpty(tasks)) {
                for (b_2 task : tasks) {
                    if (downloadTicket.equals(task.c())) {
                        // When o() is true the task is deleted and the loop stops; when m() is
                        // true the loop just stops. In both cases resumed stays false, so a new
                        // task is built below.
                        if (task.o()) {
                            this.downloader.a(task, true);
                            break;
                        } else if (task.m()) {
                            break;
                        } else {
                            try {
                                // The result of l() becomes the return value; if l() throws, the
                                // loop goes on to the next task and resumed stays false.
                                resumeResult = task.l();
                                resumed = true;
                                DownloadInfo info = this.infoStore.get(downloadTicket);
                                if (info != null && statInfo != null) {
                                    info.statInfo = statInfo;
                                    this.infoTable.save(info);
                                }
                                postDelayedStart(info, task);
                                break;
                            } catch (com.tencent.halley.downloader.exceptions.a e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                // With an empty task list the result starts as false and the rebuild below decides
                // it.
                success = resumeResult;
            } else {
                success = false;
            }
            // The rebuild mirrors startDownload's in-process path: the record comes from memory or
            // the table, gets defaults, and the first non-empty URL is used. Success becomes true
            // only if the task was added.
            if (!resumed) {
                DownloadInfo info = this.infoStore.get(downloadTicket);
                if (info == null) {
                    info = this.infoTable.getByTicket(downloadTicket);
                }
                if (info != null) {
                    if (statInfo != null) {
                        info.statInfo = statInfo;
                    }
                    this.infoTable.save(info);
                    fillDefaults(info);
                    String downloadUrl = null;
                    for (String apkUrl : info.apkUrlList) {
                        if (!TextUtils.isEmpty(apkUrl)) {
                            downloadUrl = apkUrl;
                            break;
                        }
                    }
                    if (!TextUtils.isEmpty(downloadUrl)) {
                        try {
                            b_2 downloadTask = this.downloader.a(info.downloadType, info.downloadTicket, downloadUrl, info.getDownloadDir(), info.downloadFileName, this, false, -1L);
                            this.infoStore.put(info.downloadTicket, info);
                            this.downloader.a(downloadTask);
                            this.taskIds.put(info.downloadTicket, downloadTask.b());
                            success = true;
                            postDelayedStart(info, downloadTask);
                        } catch (com.tencent.halley.downloader.exceptions.a e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } else {
            Toast.makeText(GlobalManager.self().getContext(), "网络异常，请检查网络是否畅通", 0).show();
            success = false;
        }
        return success;
    }

    /**
     * The downloader task is deleted first, then the record is taken from memory. If no record is
     * in memory, only the task is deleted and nothing is posted.
     */
    public final void cancelDownload(String downloadTicket) {
        com.tencent.bugly.crashreport.crash.jni.d.c("DownloadProxy", ">>cancelDownload(" + downloadTicket + ")");
        if (!TextUtils.isEmpty(downloadTicket)) {
            String taskId = this.taskIds.remove(downloadTicket);
            if (!TextUtils.isEmpty(taskId)) {
                this.downloader.a(taskId, true);
            }
            DownloadInfo info = this.infoStore.remove(downloadTicket);
            if (info != null) {
                // An INSTALLED state is kept; any other state goes back to INIT before event 1009
                // is posted.
                if (info.downloadState != DownloadState.INSTALLED) {
                    info.downloadState = DownloadState.INIT;
                }
                this.infoTable.deleteByTicket(downloadTicket);
                MidUtils.deleteFile(info.getAbsoluteFilePath());
                // A user cancel is reported as a failure with code -1001.
                info.result.code = -1001;
                info.result.message = "User cancel download";
                DownloadStatReporter.getInstance().reportDownloadFailure(info);
                postUiMessage(this.eventDispatcher.obtainMessage(1009, info));
            }
        }
    }

    /**
     * Cancels only when the apk file is absent. If the info is unknown, the UI is still told with
     * the caller's object. The downloader task and the memory store entry are removed.
     */
    public final void cancelTask(DownloadInfo taskInfo) {
        // getDownloadInfo also reads the table, so a record that exists only there counts as
        // known; infoStore.remove then finds nothing to drop.
        DownloadInfo info = getDownloadInfo(taskInfo.downloadTicket);
        if (info == null) {
            postUiMessage(this.eventDispatcher.obtainMessage(1009, taskInfo));
        } else if (!info.isDownloadFileExist()) {
            String taskId = this.taskIds.remove(info.downloadTicket);
            if (!TextUtils.isEmpty(taskId)) {
                this.downloader.a(taskId, true);
            }
            this.infoStore.remove(info.downloadTicket);
            info.downloadState = DownloadState.INIT;
            this.infoTable.deleteByTicket(info.downloadTicket);
            MidUtils.deleteFile(info.getAbsoluteFilePath());
            info.result.code = -1001;
            info.result.message = "User cancel download";
            DownloadStatReporter.getInstance().reportDownloadFailure(info);
            postUiMessage(this.eventDispatcher.obtainMessage(1009, info));
        }
    }

    /** The downloads not finished yet (neither complete, installing nor installed). */
    public final List<DownloadInfo> getDownloadInfoList() {
        return getTasksByFinished(false);
    }

    /** The finished downloads: complete, installing or installed. */
    public final List<DownloadInfo> getCompletedDownloadInfoList() {
        return getTasksByFinished(true);
    }

    /**
     * Each record lands in exactly one of the two lists, because done is compared with the flag. A
     * PAUSED record gives done false and appears only in the unfinished list.
     */
    private List<DownloadInfo> getTasksByFinished(boolean finished) {
        List<DownloadInfo> result = new ArrayList();
        for (DownloadInfo info : this.infoStore.getInfoList()) {
            boolean done = info.downloadState == DownloadState.COMPLETE || info.downloadState == DownloadState.INSTALLING
                    || info.downloadState == DownloadState.INSTALLED;
            if (done == finished) {
                result.add(info);
            }
        }
        return result;
    }

    public final List<DownloadInfo> getNormalTasks() {
        return getTasksByType(2);
    }

    public final List<DownloadInfo> getYybTasks() {
        return getTasksByType(3);
    }

    /**
     * Type 2 is used by getNormalTasks and type 3 by getYybTasks; a record of any other type is in
     * neither list.
     */
    private List<DownloadInfo> getTasksByType(int type) {
        List<DownloadInfo> all = this.infoStore.getInfoList();
        List<DownloadInfo> result = new ArrayList();
        for (DownloadInfo info : all) {
            if (info.downloadType == type) {
                result.add(info);
            }
        }
        return result;
    }

    /**
     * Memory first, then the table; a record read from the table is not put into the memory store.
     */
    public final DownloadInfo getDownloadInfo(String downloadTicket) {
        DownloadInfo info = this.infoStore.get(downloadTicket);
        return info == null ? this.infoTable.getByTicket(downloadTicket) : info;
    }

    /**
     * Returns null for an empty package name or a versionCode of 0 or below. It searches only the
     * memory store and returns the first match.
     */
    public final DownloadInfo findTask(String packageName, int versionCode) {
        if (!(TextUtils.isEmpty(packageName) || versionCode <= 0)) {
            for (String key : this.infoStore.getKeys()) {
                DownloadInfo info = this.infoStore.get(key);
                if (packageName.equals(info.packageName) && info.versionCode == versionCode) {
                    return info;
                }
            }
        }
        return null;
    }

    // Task completed.
    @Override
    public final void a(b_2 task) {
        com.tencent.bugly.crashreport.crash.jni.d.c("SuperAppSDK", ">>onTaskCompletedSubloop");
        // CompleteCheckTask runs 300 ms later on the handler named "DownloadProxy"; a task whose
        // ticket is not stored is ignored.
        DownloadInfo info = this.infoStore.get(task.c());
        if (info != null) {
            HandlerUtils.getHandler("DownloadProxy").postDelayed(new CompleteCheckTask(this, info), 300);
        }
    }

    // Task connected, total length known.
    @Override
    public final void b(b_2 task) {
        DownloadInfo info = this.infoStore.get(task.c());
        if (info != null) {
            // The total length and a server time are saved, but no UI event is posted for this
            // callback.
            info.response.totalLength = task.e();
            info.response.lastModify = MidUtils.toServerTime(System.currentTimeMillis());
            this.infoTable.save(info);
        }
    }

    // Task failed.
    @Override
    public final void c(b_2 task) {
        com.tencent.bugly.crashreport.crash.jni.d.c("SuperAppSDK", ">>onTaskFailedSubloop failCode = " + task.p() + " failMsg = " + task.q());
        DownloadInfo info = this.infoStore.get(task.c());
        // Failure codes -40 and -12 show the storage-full toast; -18 goes to
        // ApkStorageSelector.refreshPathAsync instead.
        if (task.p() == -40 || task.p() == -12) {
            HandlerUtils.getMainHandler().post(new StorageFullToast(this));
        }
        // The failed task is deleted with a(task, true) whether or not a record exists for it.
        this.downloader.a(task, true);
        if (info != null) {
            // The save comes after the result and the FAIL state are set, so the table holds the
            // failure.
            info.result.code = task.p();
            // Each '|' in the message becomes '&', so "a|b" is stored as "a&b".
            info.result.message = task.q().replace("|", "&");
            info.downloadState = DownloadState.FAIL;
            this.infoTable.save(info);
            DownloadStatReporter.getInstance().reportDownloadFailure(info);
            postUiMessage(this.eventDispatcher.obtainMessage(1007, info));
        }
        if (task.p() == -18) {
            ApkStorageSelector.refreshPathAsync();
        }
    }

    // Task paused.
    @Override
    public final void d(b_2 task) {
        com.tencent.bugly.crashreport.crash.jni.d.c("SuperAppSDK", ">>onTaskPausedSubloop");
        DownloadInfo info = this.infoStore.get(task.c());
        if (info != null) {
            // Progress and lengths come from g(), f() and e(); the task's result code and message
            // are kept, and event 1005 is posted after the save.
            info.downloadProgress = task.g();
            info.response.receivedLength = task.f();
            info.response.totalLength = task.e();
            // Unlike the other callbacks, this stores the raw millis rather than the
            // MidUtils.toServerTime(...) value.
            info.response.lastModify = System.currentTimeMillis();
            info.downloadState = DownloadState.PAUSED;
            info.result.code = task.p();
            info.result.message = task.q();
            this.infoTable.save(info);
            DownloadStatReporter.getInstance().reportDownloadEnd(info);
            postUiMessage(this.eventDispatcher.obtainMessage(1005, info));
        }
    }

    // Task progress update.
    @Override
    public final void e(b_2 task) {
        DownloadInfo info = this.infoStore.get(task.c());
        if (info != null) {
            info.downloadProgress = task.g();
            info.response.receivedLength = task.f();
            info.response.totalLength = task.e();
            // The rate from r() is divided by 1024, so 153600 gives "150KB/S".
            info.response.speed = Math.round((double) (task.r() / 1024)) + "KB/S";
            info.response.lastModify = MidUtils.toServerTime(System.currentTimeMillis());
            info.downloadState = DownloadState.DOWNLOADING;
            com.tencent.bugly.crashreport.crash.jni.d.c("DownloadProxy", "downloadProgress = " + info.downloadProgress + " receivedLength = " + info.response.receivedLength + " totalLength = " + info.response.totalLength + " speed = " + info.response.speed);
            // The record is saved to the table on every progress callback, before event 1003 is
            // posted.
            this.infoTable.save(info);
            postUiMessage(this.eventDispatcher.obtainMessage(1003, info));
        }
    }

    // Task started or resumed.
    @Override
    public final void f(b_2 task) {
        com.tencent.bugly.crashreport.crash.jni.d.c("SuperAppSDK", ">>onTaskStartedSubloop");
        DownloadInfo info = this.infoStore.get(task.c());
        if (info != null) {
            Message msg;
            info.downloadState = DownloadState.DOWNLOADING;
            // A task that already has received bytes from f() is treated as a resume, with event
            // 1011; a fresh one gets a start time and event 1002.
            if (task.f() > 0) {
                DownloadStatReporter.getInstance().reportDownloadCancel(info);
                msg = this.eventDispatcher.obtainMessage(1011, info);
            } else {
                DownloadStatReporter.getInstance().reportDownloadStart(info);
                info.startTime = MidUtils.toServerTime(System.currentTimeMillis());
                msg = this.eventDispatcher.obtainMessage(1002, info);
            }
            this.infoTable.save(info);
            postUiMessage(msg);
        }
    }

    /**
     * Wraps the message in MessageSendTask and posts it to the main handler, so downloader and
     * helper callbacks don't send it on their own thread.
     */
    void postUiMessage(Message msg) {
        HandlerUtils.getMainHandler().post(new MessageSendTask(this, msg));
    }

    @Override
    public final void onConnected(NetworkType type) {
        // Only Wi-Fi triggers this; each PAUSED record not of type 3 is resumed with its own
        // statInfo, while type 3 records are left to the helper path.
        if (type == NetworkType.WIFI) {
            for (DownloadInfo info : this.infoStore.getInfoList()) {
                if (info.downloadState == DownloadState.PAUSED && info.downloadType != 3) {
                    continueDownload(info.downloadTicket, info.statInfo);
                }
            }
        }
    }

    @Override
    public final void onDisconnected() {
        // Every loss of connection pauses all in-process work through pauseAll.
        pauseAll();
    }

    @Override
    public final void onChanged(NetworkType oldType, NetworkType newType) {
        // Only leaving Wi-Fi pauses: WIFI to mobile pauses everything, while mobile to WIFI is
        // handled by onConnected instead.
        if (oldType == NetworkType.WIFI && newType != NetworkType.WIFI) {
            pauseAll();
        }
    }
}
