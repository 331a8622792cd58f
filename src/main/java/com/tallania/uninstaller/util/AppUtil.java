package com.tallania.uninstaller.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;
import android.util.Log;

import com.tallania.uninstaller.service.DownService;

import java.io.File;
import java.util.List;

public class AppUtil {

	/*
	 * 
	 *返回手机内存中的应用条数，必须是有启动界面的
	 */
	public static int getTotalApp(Context context) {

		PackageManager pm = context.getPackageManager();
		Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		List<ResolveInfo> apps = pm.queryIntentActivities(mainIntent, 0);
		return apps.size();
	}

	/**
	 * 获取版本号
	 * 
	 * @return 当前应用的版本号
	 */
	public static String getVersion(Context context) {
		try {
			PackageManager manager = context.getPackageManager();
			PackageInfo info = manager.getPackageInfo(context.getPackageName(),
					0);
			return info.versionName;
		} catch (Exception e) {
			e.printStackTrace();
			return "1.0"; 
		}
	}

	/*
	 * 判断应用是否未安装
	 */
	public static boolean getPackaeInfo(Context context, String packageName) {

		PackageInfo packageInfo = null;

		try {

			packageInfo = context.getPackageManager().getPackageInfo(
					packageName, 0);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}

		// 如果是packageInfo为null,表示没有安装
		if (packageInfo == null) {
			return true;
		} else {
			return false;
		}

	};

	/*
	 * 判断文件是否存在且是否文件下载完整
	 */
	public static boolean appIsExist(Context context, String path, String size) {

		File picture = new File(path);
		String fileSize = util.FormetFileSize(picture.length());
		Log.e("appIsExist", "size:" + size + "_____fileSize:" + fileSize);
		// 文件已存在
		if (picture.exists()) {
			Double sizeD = Double
					.parseDouble(fileSize.substring(0, fileSize.length() - 2));
			Double apksize = Double
					.parseDouble(size.substring(0, size.length() - 2));
			if (sizeD >= apksize) {
				return true;
			} else {
				return false;
			}
		} else {// 文件不存在
			return false;
		}

	}

	/*
	 * 打开指定包名的应用
	 */
	public static void openApp(Context mContext, String PackageName) {
		PackageManager packageManager = mContext.getPackageManager();
		Intent intent = new Intent();
		intent = packageManager.getLaunchIntentForPackage(PackageName);
		if (intent != null) {
			mContext.startActivity(intent);
		}
	}

	/*
	 * 判断应用是否安装
	 */
	public static boolean appIsInstall(Context context, String pkgname) {

		boolean installed = false;

		if (pkgname != null) {
			PackageManager packageManager = context.getPackageManager();
			PackageInfo packageInfo = null;
			try {
				packageInfo = packageManager.getPackageInfo(pkgname,
						PackageManager.GET_ACTIVITIES);
			} catch (NameNotFoundException e) {
				e.printStackTrace();
			}

			Log.e("appisinstall，查看应用是否安装", "" + pkgname + ":____:"
					+ packageInfo);

			if (packageInfo != null) {// 已安装过
				installed = true;
			}

		}
		return installed;
	}

	/*
	 * 下载文件
	 */
	public static void download(Context contet, String appName, String fileUri) {

		if (NetWorkUtil.isWifi(contet)) {
			Intent intent = new Intent(contet, DownService.class);
			intent.putExtra("url", fileUri);
			intent.putExtra("name", appName);
			intent.putExtra("noticName", appName);
			intent.putExtra("ifShowView", "true");
			contet.startService(intent);
		} else {
			util.downLoadAPK(contet, "下载提醒", "您当前处于非wifi状态下，是否继续下载",
					fileUri, appName);

		}

	}

	/*
	 * 下载应用 (如果已安装就打开此应用，否则如果文件以下载下来就去安装，否则就去下载)
	 */
	public static void downAPP(Context context, String downUrl,
			String packageName, String appName, String size) {

		String path = "/sdcard/quyu/downAPP/" + appName + ".apk";
		if (appIsInstall(context, packageName)) {

			// 已安装直接开了就行了
			AppUtil.openApp(context, packageName);

		} else {

			if (appIsExist(context, path, size)) {
				PackageUtils.installNormal(context, path);
			} else {
				download(context, appName, downUrl);
			}

		}

	}

}
