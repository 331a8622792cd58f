package com.belvano.jinangwengongju.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

/**
 * Memory and storage sizes in MB for the device-info screen: free and total RAM, free and total
 * space of the phone's data partition and of the SD card.
 */
public class ActionPointUtils {
	private static final long MB = 1024 * 1024;

	public static long getUsebleMemory(Context context, ActivityManager am) {
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(mi);
		return mi.availMem / MB;
	}

	/**
	 * The MemTotal line of /proc/meminfo ("MemTotal:  3891234 kB"), 0 when it can't be read.
	 */
	public static long getTotalMemory(Context context) {
		try {
			BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"));
			String line = reader.readLine();
			reader.close();
			return Long.parseLong(line.replaceAll("\\D+", "")) / 1024;
		} catch (Exception e) {
			return 0;
		}
	}

	public static long shouUserPhoneSize() {
		return available(Environment.getDataDirectory());
	}

	public static long shouPhoneSize() {
		return total(Environment.getDataDirectory());
	}

	public static long showSDUseSize() {
		return available(Environment.getExternalStorageDirectory());
	}

	public static long showSDcardSizes() {
		return total(Environment.getExternalStorageDirectory());
	}

	@SuppressWarnings("deprecation")
	private static long available(File dir) {
		StatFs stat = new StatFs(dir.getPath());
		return (long) stat.getBlockSize() * stat.getAvailableBlocks() / MB;
	}

	@SuppressWarnings("deprecation")
	private static long total(File dir) {
		StatFs stat = new StatFs(dir.getPath());
		return (long) stat.getBlockSize() * stat.getBlockCount() / MB;
	}
}
