package com.oem.superapp.mid.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceStruct;
import com.tencent.assistant.global.GlobalManager;
import com.tencent.assistant.global.SdkInfoHelper;
import com.tencent.assistant.localres.LocalAppInfo;
import com.tencent.assistant.protocol.jce.SuperAppSDK.AuthReq;
import com.tencent.assistant.protocol.jce.SuperAppSDK.GetPushReq;
import com.tencent.assistant.protocol.jce.SuperAppSDK.GetSettingReq;
import com.tencent.assistant.protocol.jce.SuperAppSDK.InitializeReq;
import com.tencent.assistant.protocol.jce.SuperAppSDK.StatReportReq;
import com.tencent.assistant.utils.DigestUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * The SDK's general helpers: values, files and paths, JCE coding and the protocol's command ids,
 * time corrected by the server's clock, and installed apps.
 */
public final class MidUtils {
	/** Command ids of the protocol's requests; the server keeps the same table. */
	private static final Class<?>[] COMMANDS = { AuthReq.class, StatReportReq.class, InitializeReq.class, GetSettingReq.class, GetPushReq.class };
	private static final Random random = new Random();
	/** Server clock minus the local clock, in ms, as the last auth reply gave it. */
	private static volatile long serverTimeOffset = 0;
	/** The listener the download library reports its usage events to. */
	public static volatile com.tencent.halley.a userActionListener;

	private MidUtils() {
	}

	private static Context context() {
		return GlobalManager.self().getContext();
	}

	// ---- values

	public static boolean isEmpty(Collection<?> collection) {
		return collection == null || collection.isEmpty();
	}

	public static int parseInt(String value, int defaultValue) {
		try {
			return Integer.parseInt(value.trim());
		} catch (Exception e) {
			return defaultValue;
		}
	}

	public static long parseLong(String value) {
		try {
			return Long.parseLong(value.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	public static String join(Collection<?> items) {
		return items == null ? "" : TextUtils.join(",", items);
	}

	/** Values pass through as they are (null becomes "" or 0). */
	public static String encodeString(String value) {
		return value == null ? "" : value;
	}

	public static int encodeInt(Integer value) {
		return value == null ? 0 : value.intValue();
	}

	public static int randomValue(int bound) {
		return random.nextInt(bound);
	}

	/** The init event already carries the result code the host sees. */
	public static int toResultCode(int code) {
		return code;
	}

	/** SHA-1 over the host's app key, the extra text and its secret: the request signature. */
	public static String getSignature(String extra) {
		return DigestUtils.digest("SHA-1", SdkInfoHelper.getAppKey() + (extra == null ? "" : extra) + SdkInfoHelper.getAppSecret());
	}

	public static void log(String tag, String message) {
		com.tencent.bugly.crashreport.crash.jni.d.c(tag, message);
	}

	// ---- time

	public static void setServerTime(long serverTime) {
		serverTimeOffset = serverTime - System.currentTimeMillis();
	}

	public static long toServerTime(long localTime) {
		return localTime + serverTimeOffset;
	}

	public static long toSeconds(long localTime) {
		return toServerTime(localTime) / 1000;
	}

	// ---- JCE

	/** The request's command id, or -1 for a struct that is no request. */
	public static int getType(JceStruct struct) {
		for (int i = 0; struct != null && i < COMMANDS.length; i++) {
			if (COMMANDS[i] == struct.getClass()) {
				return i;
			}
		}
		return -1;
	}

	public static byte[] jceToBytes(JceStruct struct) {
		return struct == null ? null : struct.toByteArray();
	}

	/** Reads a struct of the given class from its JCE bytes; null when they don't parse. */
	public static <T extends JceStruct> T bytesToJce(byte[] data, Class<T> cls) {
		if (data == null || cls == null) {
			return null;
		}
		try {
			T struct = cls.newInstance();
			struct.readFrom(new JceInputStream(data));
			return struct;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * The response struct for a request, read from the reply's bytes: the class given, else the
	 * request's class with "Req" turned into "Rsp".
	 */
	public static JceStruct packRequest(JceStruct request, byte[] data, Class<? extends JceStruct> rspClass) {
		if (request == null) {
			return null;
		}
		if (rspClass == null) {
			String name = request.getClass().getName();
			try {
				rspClass = Class.forName(name.substring(0, name.length() - 3) + "Rsp").asSubclass(JceStruct.class);
			} catch (Exception e) {
				return null;
			}
		}
		return bytesToJce(data, rspClass);
	}

	// ---- files and paths

	public static void closeQuietly(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				// nothing to do
			}
		}
	}

	public static boolean deleteFile(String path) {
		return path != null && new File(path).delete();
	}

	/** Copies the file's bytes into the stream; false when it can't be read. */
	public static boolean readFile(String path, OutputStream out) {
		InputStream in = null;
		try {
			in = new FileInputStream(path);
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return true;
		} catch (Exception e) {
			return false;
		} finally {
			closeQuietly(in);
		}
	}

	public static boolean writeFile(byte[] data, String path) {
		if (data == null || path == null) {
			return false;
		}
		prepareFile(path);
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(path);
			out.write(data);
			return true;
		} catch (IOException e) {
			return false;
		} finally {
			closeQuietly(out);
		}
	}

	/** Writes the text to the named file in the app's files folder, with Context file mode. */
	public static boolean writeFile(String name, String content, int mode) {
		FileOutputStream out = null;
		try {
			out = context().openFileOutput(name, mode);
			out.write(content.getBytes("UTF-8"));
			return true;
		} catch (Exception e) {
			return false;
		} finally {
			closeQuietly(out);
		}
	}

	/** Makes the file's folder. */
	public static void prepareFile(String path) {
		File parent = new File(path).getParentFile();
		if (parent != null) {
			parent.mkdirs();
		}
	}

	/** The path, its folder made when asked. */
	public static String ensureDirPath(String path, boolean create) {
		if (create) {
			new File(path).mkdirs();
		}
		return path;
	}

	public static boolean isExternalStorageAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static String getStorageRoot() {
		return isExternalStorageAvailable() ? Environment.getExternalStorageDirectory().getPath() : context().getFilesDir().getPath();
	}

	public static List<String> getStorageRoots() {
		List<String> roots = new ArrayList<String>();
		for (File dir : context().getExternalFilesDirs(null)) {
			if (dir != null) {
				String path = dir.getPath();
				int android = path.indexOf("/Android/");
				roots.add(android > 0 ? path.substring(0, android) : path);
			}
		}
		return roots;
	}

	/** Free space of the storage root, in MB. */
	public static long getSdFreeSpace() {
		StatFs statFs = new StatFs(getStorageRoot());
		return statFs.getAvailableBytes() / (1024 * 1024);
	}

	public static String getDefaultPath(String sub) {
		return ensureDirPath(getStorageRoot() + "/tencent/super_app" + sub, true);
	}

	public static String getCachePath(String sub) {
		return ensureDirPath(context().getCacheDir().getPath() + sub, true);
	}

	public static String getCacheDirPath() {
		return getCachePath("/super_app") + File.separator;
	}

	public static String getBaseDir() {
		return ensureDirPath(context().getFilesDir().getPath() + "/super_app", true) + File.separator;
	}

	/** Decodes the image, sampled down to about the size given; null when it isn't one. */
	public static Bitmap decodeScaled(byte[] data, int maxWidth, int maxHeight) {
		if (data == null) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		int sample = 1;
		while (maxWidth > 0 && maxHeight > 0 && (options.outWidth / (sample * 2) >= maxWidth || options.outHeight / (sample * 2) >= maxHeight)) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeByteArray(data, 0, data.length, options);
	}

	// ---- apps

	public static Map<String, String> readMetaData(Context context) {
		Map<String, String> values = new HashMap<String, String>();
		try {
			Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
			if (metaData != null) {
				for (String key : metaData.keySet()) {
					values.put(key, String.valueOf(metaData.get(key)));
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return values;
	}

	/** The installed app's record, or null; withName also reads its label. */
	public static LocalAppInfo getLocalAppInfo(String packageName, boolean withName) {
		try {
			PackageManager pm = context().getPackageManager();
			PackageInfo info = pm.getPackageInfo(packageName, 0);
			LocalAppInfo app = new LocalAppInfo();
			app.packageName = info.packageName;
			app.versionCode = info.versionCode;
			app.versionName = info.versionName;
			app.flags = info.applicationInfo.flags;
			app.sourceDir = info.applicationInfo.sourceDir;
			app.lastModified = app.sourceDir == null ? 0 : new File(app.sourceDir).lastModified();
			if (withName) {
				app.appName = String.valueOf(info.applicationInfo.loadLabel(pm));
			}
			return app;
		} catch (Exception e) {
			return null;
		}
	}

	public static boolean isInstalled(String packageName) {
		return packageName != null && getLocalAppInfo(packageName, false) != null;
	}

	public static boolean isSystemApp(String packageName) {
		LocalAppInfo app = packageName == null ? null : getLocalAppInfo(packageName, false);
		return app != null && (app.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
	}

	/** Starts the app's launcher activity; false when it has none. */
	public static boolean launchApp(String packageName) {
		Intent intent = context().getPackageManager().getLaunchIntentForPackage(packageName);
		if (intent == null) {
			return false;
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context().startActivity(intent);
		return true;
	}
}
