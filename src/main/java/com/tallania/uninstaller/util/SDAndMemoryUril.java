package com.tallania.uninstaller.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.format.Formatter;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * 内存与存储卡的容量
 */
public class SDAndMemoryUril {

    private static ActivityManager.MemoryInfo memoryInfo(Context context) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        return info;
    }

    // 可用内存(字节)
    public static long getAvailMemory(Context context) {
        return memoryInfo(context).availMem;
    }

    // 总内存(字节)，API 16起
    public static long getTotalMemory17(Context context) {
        return memoryInfo(context).totalMem;
    }

    // 总内存，读/proc/meminfo的第一行
    public static String getTotalMemorys(Context context) {
        try {
            BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"));
            String line = reader.readLine();
            reader.close();
            long kb = Long.parseLong(line.replaceAll("\\D+", ""));
            return Formatter.formatFileSize(context, kb * 1024);
        } catch (IOException e) {
            return "";
        }
    }

    public static String getSDAvailableSize(Context context) {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        return Formatter.formatFileSize(context, stat.getAvailableBytes());
    }

    public static String getSDTotalSize(Context context) {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        return Formatter.formatFileSize(context, stat.getTotalBytes());
    }

    // 存储卡已用的百分比
    public static int getpercentage(Context context) {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        return (int) ((stat.getTotalBytes() - stat.getAvailableBytes()) * 100 / stat.getTotalBytes());
    }
}
