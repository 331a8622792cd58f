package com.lanranex.youxizhushou.download;

import android.os.Environment;

/**
 * Where the downloaded APKs go: FILE_ROOT/PName@#@Version.apk
 */
public class StorageUtils {
	public static String FILE_ROOT = Environment.getExternalStorageDirectory().getPath() + "/youxizhushou/apk";
}
