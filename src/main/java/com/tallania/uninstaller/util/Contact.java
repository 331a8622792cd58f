package com.tallania.uninstaller.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 全局使用的地址、路径、格式化器及设置项存取
 */
public class Contact {
	// ------------------------http网络请求地址--------------------------------------------------------
	public static final String url = "http://api.example/index.php/apps/root?";

	// ----------------------缓存-----------------------------缓存---------------------------------------

	public static final String FILEPATH = Environment
			.getExternalStorageDirectory().getAbsolutePath() + "/" + ".qingli/";
	public static final String IMAGECACHE_PATH = FILEPATH + "image/";
	public static final String nomedia = FILEPATH + "image/.nomedia";
	public static String ANDROID_SECURE = "/mnt/sdcard/.android_secure";
	public static DateFormat formatter = new SimpleDateFormat(
			"yyyy年 MM月 dd日 HH时 mm分 ss秒", Locale.getDefault());
	public static String setString = "setting_uninstall";

	public static String setting_canliu = "setting_canliu";

	public static String setting_wifi_update = "setting_wifi_update";

	public static String setting_2g_update = "setting_2g_update";
	public static long MEMORY_TIME = 12 * 60 * 60 * 1000;

	// -----------------------------包名白名单用于表示那些软件不能卸载----------------------------------------
	public static List<String> apps = new ArrayList<String>();

	// -----------------------------------大文件-------------------------------------------------------
	private static List<Map<String, Object>> bigfile;

	public static String get_SAVE_URL(Context context) {
		return "/sdcard/quyu/";
	}

	public static String get_cache_url(Context context) {
		return context.getCacheDir().getPath();
	}

	public static List<String> getAppNotUninstall(Context context) {
		if (apps.size() <= 0) {
			setAppNotUninstall(context);
		}
		return apps;
	}

	public static void setAppNotUninstall(Context context) {
		apps.add(context.getPackageName());
	}

	public static List<Map<String, Object>> getBigFileList() {
		if (bigfile == null) {
			bigfile = new ArrayList<Map<String, Object>>();
		}
		return bigfile;
	}

	public static void setBigFileList(List<Map<String, Object>> list) {
		bigfile = list;
	}

	/**
	 * 清空bigfile
	 */
	public static void clearBigfile() {
		if (bigfile != null) {
			bigfile.clear();
		}
		bigfile = null;
	}

	/* 主页红点 */
	public static boolean getMainRedBoll(Context context) {
		SharedPreferences returnSetting = context.getSharedPreferences(
				"Setting", Activity.MODE_PRIVATE);
		return returnSetting.getBoolean("MainRedBoll", true);
	}

	public static void setMainRedBoll(Context context) {
		SharedPreferences setting = context.getSharedPreferences("Setting",
				Activity.MODE_PRIVATE);
		setting.edit().putBoolean("MainRedBoll", false).commit();
	}

	/* 通知栏 */
	public static boolean getNotificationSwitch(Context context) {
		SharedPreferences returnSetting = context.getSharedPreferences(
				"Setting", Activity.MODE_PRIVATE);
		return returnSetting.getBoolean("NotificationSwitch", true);
	}

	public static void setNotificationSwitch(Context context, boolean f) {
		SharedPreferences setting = context.getSharedPreferences("Setting",
				Activity.MODE_PRIVATE);
		setting.edit().putBoolean("NotificationSwitch", f).commit();
	}

	/* 卸载提醒 */
	public static boolean getUninstallWarnSwitch(Context context) {
		SharedPreferences returnSetting = context.getSharedPreferences(
				"Setting", Activity.MODE_PRIVATE);
		return returnSetting.getBoolean("UninstallWarnSwitch", true);
	}

	public static void setUninstallWarnSwitch(Context context, boolean f) {
		SharedPreferences setting = context.getSharedPreferences("Setting",
				Activity.MODE_PRIVATE);
		setting.edit().putBoolean("UninstallWarnSwitch", f).commit();
	}

	/* 加速提醒 */
	public static boolean getJiasuWarnSwitch(Context context) {
		SharedPreferences returnSetting = context.getSharedPreferences(
				"Setting", Activity.MODE_PRIVATE);
		return returnSetting.getBoolean("JiasuWarnSwitch", true);
	}

	public static void setJiasuWarnSwitch(Context context, boolean f) {
		SharedPreferences setting = context.getSharedPreferences("Setting",
				Activity.MODE_PRIVATE);
		setting.edit().putBoolean("JiasuWarnSwitch", f).commit();
	}

	/* 大文件 */
	public static int getBigfileSize(Context context) {
		SharedPreferences returnSetting = context.getSharedPreferences(
				"Setting", Activity.MODE_PRIVATE);
		return returnSetting.getInt("BigfileSize", 20);
	}

	public static void setBigfileSize(Context context, int size) {
		SharedPreferences setting = context.getSharedPreferences("Setting",
				Activity.MODE_PRIVATE);
		setting.edit().putInt("BigfileSize", size).commit();
	}

	
}
