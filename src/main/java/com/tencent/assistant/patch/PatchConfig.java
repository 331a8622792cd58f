package com.tencent.assistant.patch;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.assistant.global.GlobalManager;
import com.tencent.assistant.utils.Md5Utils;

import java.io.File;

/**
 * The SDK's patch switches (all off, so no class-verification hack runs) and the record of the
 * patch last applied, kept in the "superapp_patch" preferences. No patch code is loaded: applying
 * a patch checks the file's md5 and records it.
 */
public final class PatchConfig {
	public static boolean hackEnabled = false;
	public static boolean antiLazyLoadEnabled = false;
	public static boolean debugEnabled = false;
	public static boolean enabled = false;
	public static boolean verifyEnabled = false;
	public static boolean preventVerify = false;
	public static boolean verifyHackEnabled = false;
	public static boolean patchEnabled = false;
	public static boolean hackVerifyEnabled = false;

	private static final String PREFS = "superapp_patch";
	private static PatchConfig instance;

	/** The patch recorded, or null when none is. */
	public PatchInfo patchInfo;

	public static final class PatchInfo {
		public int count;
		public String fileName;
		public String md5;
		public boolean valid;
		public boolean enabled;
		public long version;
	}

	private PatchConfig(Context context) {
		SharedPreferences prefs = prefs(context);
		if (prefs != null && prefs.contains("fileName")) {
			patchInfo = new PatchInfo();
			patchInfo.count = prefs.getInt("count", 0);
			patchInfo.fileName = prefs.getString("fileName", null);
			patchInfo.md5 = prefs.getString("md5", null);
			patchInfo.valid = prefs.getBoolean("valid", false);
			patchInfo.enabled = prefs.getBoolean("enabled", false);
			patchInfo.version = prefs.getLong("version", 0);
		}
	}

	public static synchronized PatchConfig getInstance() {
		if (instance == null) {
			instance = new PatchConfig(GlobalManager.self().getContext());
		}
		return instance;
	}

	private static SharedPreferences prefs(Context context) {
		return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	/** Drops the recorded patch. */
	public static synchronized void reset(Context context) {
		SharedPreferences prefs = prefs(context);
		if (prefs != null) {
			prefs.edit().clear().commit();
		}
		if (instance != null) {
			instance.patchInfo = null;
		}
	}

	public int getPatchVersion() {
		return patchInfo != null && patchInfo.valid ? (int) patchInfo.version : 0;
	}

	/** Records the patch file when its md5 matches; returns whether it did. */
	public synchronized boolean applyPatch(Context context, File file, String fileName, String md5, long version) {
		SharedPreferences prefs = prefs(context);
		if (prefs == null || file == null || !file.isFile() || md5 == null || !md5.equalsIgnoreCase(Md5Utils.getFileMd5(file))) {
			return false;
		}
		PatchInfo info = new PatchInfo();
		info.count = (patchInfo == null ? 0 : patchInfo.count) + 1;
		info.fileName = fileName;
		info.md5 = md5;
		info.valid = true;
		info.enabled = true;
		info.version = version;
		prefs.edit().putInt("count", info.count).putString("fileName", fileName).putString("md5", md5)
				.putBoolean("valid", true).putBoolean("enabled", true).putLong("version", version).commit();
		patchInfo = info;
		return true;
	}
}
