package com.tencent.assistant.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.oem.superapp.mid.util.MidUtils;

import java.io.ByteArrayOutputStream;

/**
 * Facts about the device: screen size, ids, memory and heap. init(Context) must run first. An id
 * the app may not read comes back empty.
 */
public final class DeviceUtils {
    public static int currentDeviceWidth;
    public static int currentDeviceHeight;
    public static boolean IS_SURPORT_MUTITOUCH_GESTURER;
    private static Context context;

    private DeviceUtils() {
    }

    public static void init(Context ctx) {
        context = ctx.getApplicationContext() == null ? ctx : ctx.getApplicationContext();
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        currentDeviceWidth = metrics.widthPixels;
        currentDeviceHeight = metrics.heightPixels;
        IS_SURPORT_MUTITOUCH_GESTURER = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN_MULTITOUCH);
    }

    public static String getImei() {
        try {
            String imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getImsi() {
        try {
            String imsi = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getMacAddress() {
        try {
            String mac = ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getMacAddress();
            return mac == null ? "" : mac;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getAndroidIdInPhone() {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** The id kept on the SD card (written there from the phone's on first use), or "". */
    public static String getAndroidIdInSdCard() {
        if (!MidUtils.isExternalStorageAvailable()) {
            return "";
        }
        String path = Environment.getExternalStorageDirectory().getPath() + "/tencent/super_app/.aid";
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (MidUtils.readFile(path, out)) {
            return out.toString();
        }
        String id = getAndroidIdInPhone();
        return MidUtils.writeFile(id.getBytes(), path) ? id : "";
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static boolean isMiRom() {
        return "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    private static ActivityManager.MemoryInfo memoryInfo() {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        return info;
    }

    /** Total RAM, in bytes. */
    public static long getTotalMemory() {
        return memoryInfo().totalMem;
    }

    /** Available RAM, in bytes. */
    public static long getFreeMemory() {
        return memoryInfo().availMem;
    }

    /** Free bytes of internal storage. */
    public static long getAvailableInternalMemorySize() {
        return new StatFs(Environment.getDataDirectory().getPath()).getAvailableBytes();
    }

    /** The VM's heap limit, in KB. */
    public static int getMaxHeapSize() {
        return (int) (Runtime.getRuntime().maxMemory() >> 10);
    }

    /** Scale for memory caches: 1 up to a 64 MB heap, 1.5 up to 128 MB, 2 above. */
    public static float getHeapModulus() {
        int heapMb = getMaxHeapSize() >> 10;
        return heapMb > 128 ? 2f : heapMb > 64 ? 1.5f : 1f;
    }

    /** Threads per core for background work: 2 on a heap above 64 MB, else 1. */
    public static int getProcessExcutorSizeByDevice() {
        return (getMaxHeapSize() >> 10) > 64 ? 2 : 1;
    }
}
