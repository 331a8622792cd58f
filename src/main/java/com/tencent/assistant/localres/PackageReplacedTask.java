/*
 * Handles one package-replaced broadcast on a pool thread by rereading the app's info and
 * overwriting its map entry, so that version, path and flags reflect the update. Unlike the added
 * and removed tasks, it posts no main-thread message.
 */
package com.tencent.assistant.localres;

import com.oem.superapp.mid.util.MidUtils;
import com.tencent.assistant.component.invalidater.ViewInvalidateListener;
import com.tencent.assistant.patch.PatchConfig;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

import java.lang.ref.WeakReference;
import java.util.Iterator;

final class PackageReplacedTask implements Runnable {
	
	private ApkResourceManager manager;
	private String packageName;
	
	PackageReplacedTask(ApkResourceManager manager, String packageName) {
		this.manager = manager;
		this.packageName = packageName;
		if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.enabled) {
			System.out.print(AntiLazyLoad.class);
		}
	}

	@Override
	public final void run() {
		// Rereads the info instead of reusing the map entry because version, apk path and flags
		// can change with the new apk; a null result keeps the old entry.
		LocalAppInfo apk = MidUtils.getLocalAppInfo(packageName, false);
		if (apk != null) {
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
        }
	}
}
