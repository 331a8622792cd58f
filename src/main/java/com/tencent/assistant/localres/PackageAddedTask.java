/*
 * Handles one package-installed broadcast on a pool thread. It reads the app's info, stores it in
 * the manager's map, records the install with InstallStatManager, and posts message code 1012 with
 * that LocalAppInfo to the main thread through MessageDispatchTask. If the info cannot be read,
 * only a log line is written.
 */
package com.tencent.assistant.localres;

import android.os.Message;

import com.oem.superapp.mid.util.MidUtils;
import com.tencent.assistant.component.invalidater.ViewInvalidateListener;
import com.tencent.assistant.global.GlobalManager;
import com.tencent.assistant.patch.PatchConfig;
import com.tencent.assistant.statistics.InstallStatManager;
import com.tencent.assistant.utils.HandlerUtils;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

import java.lang.ref.WeakReference;
import java.util.Iterator;

final class PackageAddedTask implements Runnable {
	
	private ApkResourceManager manager;
	private String packageName;
	
	PackageAddedTask(ApkResourceManager manager, String packageName) {
		this.manager = manager;
		this.packageName = packageName;
		if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.enabled) {
			System.out.print(AntiLazyLoad.class);
		}
	}

	@Override
	public final void run() {
		// Queries the system for the package rather than the map, which may not hold it yet.
		LocalAppInfo apk = MidUtils.getLocalAppInfo(packageName, false);
		com.tencent.bugly.crashreport.crash.jni.d.c("TASK_Dev", ">>onPackageAdded packageName = " + packageName);
		// When the info cannot be read, the map stays unchanged and no message is sent. Otherwise
		// put replaces any entry with the same key, so a repeated broadcast still leaves one entry
		// per package.
		if (apk != null) {
			com.tencent.bugly.crashreport.crash.jni.d.c("TASK_Dev", ">>onPackageAdded apk != null");
        	// 1 更新本地数据
        	manager.appInfos.put(apk.packageName, apk);
        	// 2 遍历界面监听者
            Iterator<WeakReference<ViewInvalidateListener>> iter = manager.invalidaters.iterator();
            while (iter.hasNext()) {
            	WeakReference<ViewInvalidateListener> ref = iter.next();
            	ViewInvalidateListener listener = ref.get();
            	if (listener != null) {
            	} else {
            		// 监听者已被回收
            	}
            }
            // 3 记录安装成功
            InstallStatManager statManager = InstallStatManager.getInstance();
            if (apk != null) {
            	com.tencent.bugly.crashreport.crash.jni.d.b("TASK_Dev", ">>handleUIEvent localInfo != null");
                // Reports the installed package name and its version code to the install
                // statistics.
                statManager.onInstallSuccess(apk.packageName, apk.versionCode, false);
            }
            // 4 转移到主线程
            Message message = GlobalManager.self().getEventDispatcher().obtainMessage(1012, apk);
            // Only the dispatch moves to the main thread; the message carries the same
            // LocalAppInfo object now stored in the map.
            HandlerUtils.getMainHandler().post(new MessageDispatchTask(manager, message));
        } else {
        	com.tencent.bugly.crashreport.crash.jni.d.c("TASK_Dev", ">>onPackageAdded apk == null");
        }
	}
}
