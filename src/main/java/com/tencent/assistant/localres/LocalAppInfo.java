/*
 * Mutable record of one installed app, built by MidUtils.getLocalAppInfo and stored under
 * packageName in ApkResourceManager's map. Its fields are public and unsynchronized.
 */
package com.tencent.assistant.localres;

import com.tencent.assistant.patch.PatchConfig;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

/**
 * <p>本地已安装应用的信息
 * <p>本类一般会运行在扫描线程而非UI线程
 */
public final class LocalAppInfo {
    public String packageName;      //系统包名
    public String appName;          //本地APK名称
    public int versionCode;         //对应到AndroidManifest.xml中的android:versionCode
    public String versionName;      //对应到AndroidManifest.xml中的android:versionName
    public String sourceDir;        //apk文件的路径
    /**
     * PackageScanner reuses this object only while this value equals the apk file's current
     * modification time.
     */
    public long lastModified;       //标记当前apk文件最新修改的时间
    /**
     * Overwritten in place on each rescan and read by getVisibleApps.
     */
    public int flags;               //该应用的ApplicationInfo.flags
    
    public LocalAppInfo() {
        if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.enabled) {
            System.out.print(AntiLazyLoad.class);
        }
    }
    
    @Override
    public final String toString() {
        return "packageName = " + packageName + " appName = " + appName;
    }
}
