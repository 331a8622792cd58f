/*
 * Builds a fresh package-name map of installed apps from PackageManager. An existing LocalAppInfo
 * is reused when its recorded lastModified equals the apk file's current modification time;
 * otherwise new info is queried from MidUtils. The caller passes the current map and receives a
 * new one, and the input is only read except that reused entries get their flags refreshed in
 * place. Returns null when PackageManager returns no list.
 */
package com.tencent.assistant.localres;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.oem.superapp.mid.util.MidUtils;
import com.tencent.assistant.global.GlobalManager;
import com.tencent.assistant.patch.PatchConfig;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 安装包扫描器
 */
public class PackageScanner {
	/**
	 * Captured once in the constructor from GlobalManager and used for every scan.
	 */
	private Context context;
	
    static {
        PackageScanner.class.getSimpleName();
    }
    
    protected PackageScanner() {
    	if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.enabled) {
    		System.out.print(AntiLazyLoad.class);
    	}
    	context = GlobalManager.self().getContext();
    }
	
	/**
     * 扫描已安装应用，未变化的沿用原有信息，其余重新查询
     * 
     * @param appInfos 原本在内存中的包信息列表
     * @param flag     未使用
     */
    public final Map<String, LocalAppInfo> scanInstalledPackages(Map<String, LocalAppInfo> appInfos, boolean flag) {
        // A null map is treated as empty, so every installed package is queried.
        if (appInfos == null) {
            appInfos = new HashMap<String, LocalAppInfo>();
        }
        // 最终会返回给上层的列表
        Map<String, LocalAppInfo> updatedAppInfos = null;

        PackageManager manager = context.getPackageManager();
        updatedAppInfos = new HashMap<String, LocalAppInfo>();
        // 开始扫描
        List<PackageInfo> installedPackages = manager.getInstalledPackages(0);
        if (installedPackages == null) {
            updatedAppInfos = null;
        } else {
            for (PackageInfo packageInfo : installedPackages) {
                ApplicationInfo applicationInfo = packageInfo.applicationInfo;
                LocalAppInfo apk = null;
                LocalAppInfo localInfo = appInfos.get(packageInfo.packageName);

                // File.lastModified returns 0 when the apk cannot be read, which forces a query
                // unless the recorded time is also 0.
                File apkFile = new File(applicationInfo.sourceDir);
                // Example: a recorded time of 1000 with the file now at 2000 means the apk
                // changed, so fresh info is fetched; equal times reuse the old object.
                if (localInfo == null || localInfo.lastModified != apkFile.lastModified()) {
                    // 上次未记录，或者本次apkFile修改时间出现了变化
                    apk = MidUtils.getLocalAppInfo(packageInfo.packageName, false);
                    // Packages MidUtils cannot describe are left out of the returned map.
                    if (apk != null) {
                        updatedAppInfos.put(apk.packageName, apk);
                    }
                    // 让出CPU
                    Thread.yield();
                } else {
                    updatedAppInfos.put(localInfo.packageName, localInfo);
                    // The reused object is shared with the input map, so its flags update is
                    // visible through both maps.
                    localInfo.flags = applicationInfo.flags;
                }
            }
            updatedAppInfos.size();
            appInfos.size();
        }
        // A new map, never the input, so the caller decides when to swap it in.
        return updatedAppInfos;
    }
}
