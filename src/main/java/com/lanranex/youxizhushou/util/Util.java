package com.lanranex.youxizhushou.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.lanranex.youxizhushou.bean.Resolve;
import com.lanranex.youxizhushou.download.StorageUtils;

import java.io.File;

public class Util {

	// 打开安装包
	public static void openFile(Context context, Resolve baseItem) {
		File file = new File(StorageUtils.FILE_ROOT + "/" + baseItem.PName + "@#@" + baseItem.Version + ".apk");
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		context.startActivity(intent);
	}

	// 打开指定包名的应用
	public static void openApp(Context context, String packageName) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
		if (intent != null) {
			context.startActivity(intent);
		}
	}

	// 判断应用是否安装
	public static boolean appIsInstall(Context context, String packageName) {
		try {
			return packageName != null && context.getPackageManager().getPackageInfo(packageName, 0) != null;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** The picture in the file at path, or null when there is none. */
	public static Bitmap getBitMap(String path) {
		return new File(path).exists() ? BitmapFactory.decodeFile(path) : null;
	}
}
