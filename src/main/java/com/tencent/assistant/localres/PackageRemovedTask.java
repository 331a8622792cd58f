/*
 * Handles one package-removed broadcast on a pool thread. It drops the package's entry from the
 * manager's map and posts message code 1013 with the removed LocalAppInfo to the main thread.
 */
package com.tencent.assistant.localres;

import android.os.Message;

import com.tencent.assistant.component.invalidater.ViewInvalidateListener;
import com.tencent.assistant.global.GlobalManager;
import com.tencent.assistant.patch.PatchConfig;
import com.tencent.assistant.utils.HandlerUtils;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

import java.lang.ref.WeakReference;
import java.util.Iterator;

final class PackageRemovedTask implements Runnable {

	private ApkResourceManager manager;
	private String packageName;

    PackageRemovedTask(ApkResourceManager manager, String packageName) {
    	this.manager = manager;
    	this.packageName = packageName;;
    	if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.enabled) {
    		System.out.print(AntiLazyLoad.class);
    	}
	}
	
	@Override
	public final void run() {
		// remove returns null when the package had no entry, for example before the first scan
		// finished or on a repeated broadcast.
		LocalAppInfo app = manager.appInfos.remove(packageName);
        Iterator<WeakReference<ViewInvalidateListener>> iter = manager.invalidaters.iterator();
        while (iter.hasNext()) {
        	WeakReference<ViewInvalidateListener> ref = iter.next();
        	ViewInvalidateListener listener = ref.get();
        	if (listener != null) {
        	} else {
        		// 监听者已被回收
        	}
        }
        // The message is posted even when app is null, so handlers of code 1013 can receive a null
        // object.
        Message message = GlobalManager.self().getEventDispatcher().obtainMessage(1013, app);
        HandlerUtils.getMainHandler().post(new MessageDispatchTask(manager, message));
	}
	
}
