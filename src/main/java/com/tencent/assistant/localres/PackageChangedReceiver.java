/*
 * Receives the package added, removed and replaced broadcasts that ApkResourceManager.register
 * subscribes to and extracts the package name from the intent data. It hands one task per
 * broadcast to the thread pool, so onReceive does no package work itself. Intents without data and
 * any other action are ignored.
 */
package com.tencent.assistant.localres;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tencent.assistant.patch.PatchConfig;
import com.tencent.assistant.utils.ThreadPoolManager;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

public class PackageChangedReceiver extends BroadcastReceiver {
	
	public PackageChangedReceiver() {
		if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.enabled) {
			System.out.print(AntiLazyLoad.class);
		}
	}
	
    @Override
    public void onReceive(Context context, Intent intent) {
        com.tencent.bugly.crashreport.crash.jni.d.c("TASK_Dev", ">>PackageChangedReceiver 接收到广播 onReceive action = " + intent.getAction());
        String pkgName;
        // Data strings have the form package:<name>, matching the filter's package scheme.
        String actionPkg = intent.getDataString();
        if (TextUtils.isEmpty(actionPkg)) {
        	com.tencent.bugly.crashreport.crash.jni.d.c("TASK_Dev", ">>onReceive pkgName is empty");
        	return;
        } 
        // Everything after the last colon is the name. For package:com.example.app the index is 7,
        // giving com.example.app; with no colon the index is -1 and the whole string is kept.
        int index = actionPkg.lastIndexOf(':');
        pkgName = actionPkg.substring(index + 1);
        intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
        // An app update delivers removed, added and replaced broadcasts, each scheduling its own
        // task here; the order in which they run depends on the pool.
        if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
        	ApkResourceManager manager = ApkResourceManager.getInstance();
        	com.tencent.bugly.crashreport.crash.jni.d.c("TASK_Dev", ">>onPackageAdded pkgName is " + pkgName + " ApkResourceManager 安装成功进入");
        	ThreadPoolManager.getInstance().execute(new PackageAddedTask(manager, pkgName));
        } else if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {
        	ApkResourceManager manager = ApkResourceManager.getInstance();
        	ThreadPoolManager.getInstance().execute(new PackageRemovedTask(manager, pkgName));
        } else if (intent.getAction().equals(Intent.ACTION_PACKAGE_REPLACED)) {
        	ApkResourceManager manager = ApkResourceManager.getInstance();
        	ThreadPoolManager.getInstance().execute(new PackageReplacedTask(manager, pkgName));
        }
    }
    
}
