/*
 * Keeps a process-wide, in-memory index of installed apps keyed by package name. Package broadcast
 * tasks write to it, and callers read app lists from it. getInstance creates the single instance.
 * register must then be called to take the application context, subscribe the receiver to package
 * broadcasts and schedule a full rescan on the thread pool. Pool tasks write into appInfos while
 * readers copy from it, so every list handed out is a snapshot taken under the map's lock.
 */
package com.tencent.assistant.localres;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.oem.superapp.mid.app.AppInfoUtils;
import com.tencent.assistant.component.invalidater.ViewInvalidateListener;
import com.tencent.assistant.global.GlobalManager;
import com.tencent.assistant.patch.PatchConfig;
import com.tencent.assistant.utils.ThreadPoolManager;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 管理apk资源，单例工厂类
 */
public final class ApkResourceManager {
	/**
	 * Application context, null until register runs.
	 */
	private Context context;
	
    private static volatile boolean initialized = false;
    /**
     * Created lazily inside the synchronized getInstance, so concurrent first calls still get the
     * same instance.
     */
    private static ApkResourceManager sInstance = null;

    /**
     * 界面刷新监听者（弱引用）
     */
    ConcurrentLinkedQueue<WeakReference<ViewInvalidateListener>> invalidaters;

    /**
     * 存储系统当前已安装应用列表
     */
    Map<String, LocalAppInfo> appInfos;

    /**
     * 扫描应用工具类，完成扫描应用工作
     */
    PackageScanner scanner;

    /**
     * The single receiver subscribed by register; the tasks it starts reach this manager through
     * getInstance.
     */
    private PackageChangedReceiver receiver;

    /**
     * 通过getInstance获取实例
     */
    private ApkResourceManager() {
        if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.enabled) {
            System.out.print(AntiLazyLoad.class);
        }
        ReferenceQueue<Object> refQueue = new ReferenceQueue<Object>();
        invalidaters = new ConcurrentLinkedQueue<WeakReference<ViewInvalidateListener>>();
        // The synchronized wrapper makes single get, put and remove calls from pool threads
        // atomic; iterating still needs the explicit lock used in the getters.
        appInfos = Collections.synchronizedMap(new HashMap<String, LocalAppInfo>());
        // PackageScanner reads the global context when constructed, so GlobalManager must already
        // hold a context when getInstance first runs.
        scanner = new PackageScanner();
        receiver = new PackageChangedReceiver();
    }
    
    public static synchronized ApkResourceManager getInstance() {
        if (sInstance == null) {
            sInstance = new ApkResourceManager();
        }
        return sInstance;
    }
    
    /**
     * 注册安装包变化广播，并刷新本地应用列表
     */
    public final void register() {
    	// Using the application context keeps the receiver registration from being tied to
    	// whichever component calls register.
    	context = GlobalManager.self().getContext().getApplicationContext();
    	IntentFilter filter = new IntentFilter();
    	filter.addAction(Intent.ACTION_PACKAGE_ADDED);
   		filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
   		filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
   		// Package broadcasts carry a package: data URI, and a filter without a matching scheme
   		// would not match them.
   		filter.addDataScheme("package");
    	context.registerReceiver(receiver, filter);
        // The full scan runs on the pool because it walks every installed package; until it
        // finishes the map may be empty.
        ThreadPoolManager.getInstance().execute(new LocalResRefreshTask(this));
    }

    /**
     * 获取所有已安装应用列表
     */
    public final ArrayList<LocalAppInfo> getAllApps() {
        ArrayList<LocalAppInfo> allApps = new ArrayList<LocalAppInfo>();
        // Holds the synchronized map's lock while iterating, so a concurrent put or remove waits
        // until the copy is done.
        synchronized (appInfos) {
        Iterator<Map.Entry<String, LocalAppInfo>> it = appInfos.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, LocalAppInfo> entry = it.next();
            allApps.add(entry.getValue());
        }
        }
        return allApps;
    }

    /**
     * 获取所有已安装且可显示应用列表
     */
    public final ArrayList<LocalAppInfo> getVisibleApps() {
        ArrayList<LocalAppInfo> allApps = new ArrayList<LocalAppInfo>();
        synchronized (appInfos) {
        Iterator<Map.Entry<String, LocalAppInfo>> it = appInfos.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, LocalAppInfo> entry = it.next();
            LocalAppInfo info = entry.getValue();
            // Every stored value comes from a non-null MidUtils or scanner result, so info is
            // never null here.
            if (!AppInfoUtils.isHidden(info.flags)) {
            	allApps.add(info);
            }
        }
        }
        return allApps;
    }

    /**
     * 获取对应包名的应用
     * 
     * @param pkgName 包名
     */
    public final LocalAppInfo getAppByPackageName(String pkgName) {
        // Returns null for a package not yet scanned, already removed or never installed; a single
        // get needs no outer lock.
        return appInfos.get(pkgName);
    }
}
