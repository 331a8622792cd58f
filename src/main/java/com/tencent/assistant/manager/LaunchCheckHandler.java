/*
 * Checks, on this handler's looper, whether a fixed package is installed and whether any running
 * process name contains that package name. If it is installed but no such process is found, it
 * starts a service in that package and sends a timely LaunchStatTask report. scheduleCheck posts
 * the first message with what 1 and the interval as a Long in obj. handleMessage runs the check
 * and, for a nonzero interval, posts the same kind of message again after that delay, so checks
 * repeat for as long as the looper keeps delivering them. An interval of zero gives exactly one
 * check.
 */
package com.tencent.assistant.manager;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.oem.superapp.mid.util.MidUtils;
import com.tencent.assistant.global.GlobalManager;
import com.tencent.assistant.model.ProcessInfo;
import com.tencent.assistant.patch.PatchConfig;
import com.tencent.assistant.statistics.StatReporter;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public final class LaunchCheckHandler extends Handler {
    /**
     * Delay between checks in milliseconds, with zero meaning a single check. It is copied into
     * each message, and the repeat loop reads it from there rather than from this field.
     */
    private long pollIntervalMs;

    public LaunchCheckHandler(long pollInterval, Looper looper) {
        super(looper);
        if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.antiLazyLoadEnabled) {
            System.out.print(AntiLazyLoad.class);
        }
        this.pollIntervalMs = 0L;
        this.pollIntervalMs = pollInterval;
    }

    /**
     * Sends with no delay, so the first check runs as soon as the looper reaches it. handleMessage
     * casts obj to Long, so any other sender using what 1 must also put a Long in obj.
     */
    public final void scheduleCheck() {
        Message msg = Message.obtain(this);
        msg.obj = Long.valueOf(this.pollIntervalMs);
        msg.what = 1;
        sendMessage(msg);
    }

    @Override // android.os.Handler
    public final void handleMessage(Message msg) {
        // Messages with any other what value are ignored and end no chain.
        if (msg.what == 1) {
            boolean isAppInstalled2 = MidUtils.isInstalled("com.tencent.android.qqdownloader");
            if (isAppInstalled2) {
                Context context = GlobalManager.self().getContext();
                // Stays false when the context or ActivityManager is null, so an installed package
                // is then treated as not running and the service start is attempted.
                boolean isProcessRunning = false;
                if (context != null) {
                    ActivityManager am2 = (ActivityManager) context.getSystemService("activity");
                    if (am2 != null) {
                        // Above API 20, the running set comes from ProcessManager; on API 20 and
                        // below it comes straight from getRunningAppProcesses. The substring match
                        // is the same in both branches.
                        if (Build.VERSION.SDK_INT > 20) {
                            ProcessManager manager = ProcessManager.getInstance(context);
                            Set<ProcessInfo> processes = manager.getRunningAppProcessInfo(context, false);
                            ArrayList<ProcessInfo> appProcesses = new ArrayList<>(processes);
                            Iterator<ProcessInfo> it = appProcesses.iterator();
                            while (true) {
                                if (!it.hasNext()) {
                                    break;
                                }
                                ProcessInfo pi = it.next();
                                // contains also matches secondary process names that begin with
                                // the package name, so any one of them counts as running.
                                if (pi.processName.contains("com.tencent.android.qqdownloader")) {
                                    isProcessRunning = true;
                                    break;
                                }
                            }
                        } else {
                            List<ActivityManager.RunningAppProcessInfo> procList = am2.getRunningAppProcesses();
                            // A null list is handled like an empty one and leaves isProcessRunning
                            // false.
                            if (procList != null) {
                                Iterator<ActivityManager.RunningAppProcessInfo> it2 = procList.iterator();
                                while (it2.hasNext()) {
                                    ActivityManager.RunningAppProcessInfo proc = it2.next();
                                    if (proc.processName.contains("com.tencent.android.qqdownloader")) {
                                        isProcessRunning = true;
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
                if (!isProcessRunning) {
                    com.tencent.bugly.crashreport.crash.jni.d.c("YYBCALL", "应用宝已安装但是进程不存在，执行拉活");
                    Intent intent = new Intent("android.intent.action.DeafaultLauncherService");
                    // Setting the package limits the implicit action intent to services in that
                    // one package.
                    intent.setPackage("com.tencent.android.qqdownloader");
                    Context serviceContext = GlobalManager.self().getContext();
                    if (serviceContext != null) {
                        try {
                            serviceContext.startService(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The report is sent whenever a context exists, even if startService
                        // threw.
                        StatReporter.getInstance().reportTimely(new LaunchStatTask(this));
                    }
                } else {
                    com.tencent.bugly.crashreport.crash.jni.d.c("YYBCALL", "没安装应用宝或者应用宝进程已经存在，不执行拉活");
                }
            } else {
                com.tencent.bugly.crashreport.crash.jni.d.c("YYBCALL", "没安装应用宝或者应用宝进程已经存在，不执行拉活");
            }
            // Example: an interval of 60000 schedules the next check 60 s after this one ends, so
            // the gap between checks is the interval plus the time the check takes.
            long loopSpan = ((Long) msg.obj).longValue();
            // Returning here posts no new message, which ends the chain.
            if (loopSpan == 0) {
                com.tencent.bugly.crashreport.crash.jni.d.c("YYBCALL", "轮询时间为零，只做一遍检查");
                return;
            }
            Message nextMsg = Message.obtain(this);
            nextMsg.obj = Long.valueOf(loopSpan);
            nextMsg.what = 1;
            sendMessageDelayed(nextMsg, loopSpan);
        }
    }
}
