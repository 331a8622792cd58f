/*
 * Runs one full rescan on a pool thread and, when the scan yields a result, replaces the manager's
 * whole app map with it.
 */
package com.tencent.assistant.localres;

import com.tencent.assistant.component.invalidater.ViewInvalidateListener;
import com.tencent.assistant.patch.PatchConfig;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

final class LocalResRefreshTask implements Runnable {

    private ApkResourceManager manager;

    LocalResRefreshTask(ApkResourceManager manager) {
        this.manager = manager;
        if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.enabled) {
            System.out.print(AntiLazyLoad.class);
        }
    }

    @Override
    public final void run() {
    	// 扫描安装包后刷新本地应用列表，并遍历界面监听者
        Map<String, LocalAppInfo> map = manager.scanner.scanInstalledPackages(manager.appInfos, false);
        // A null result means PackageManager returned no package list; the existing entries are
        // then left untouched.
        if (map != null) {
            // Clearing before putAll drops entries for packages no longer installed. For example,
            // an old map of A and B and a scan of A and C leaves only A and C.
            manager.appInfos.clear();
            manager.appInfos.putAll(map);
            Iterator<WeakReference<ViewInvalidateListener>> iter = manager.invalidaters.iterator();
            while (iter.hasNext()) {
            	WeakReference<ViewInvalidateListener> ref = iter.next();
            	ViewInvalidateListener listener = ref.get();
            	if (listener != null) {
            		ArrayList<LocalAppInfo> infos =  new ArrayList<LocalAppInfo>(manager.appInfos.values());
            	} else {
            		// 监听者已被回收
            	}
            }
        } else {
            Iterator<WeakReference<ViewInvalidateListener>> iter = manager.invalidaters.iterator();
            while (iter.hasNext()) {
            	WeakReference<ViewInvalidateListener> ref = iter.next();
            	ViewInvalidateListener listener = ref.get();
            	if (listener == null) {
            		// 监听者已被回收
            	}
            }
        }
    }
}
