/*
 * Static holder for SDK identity: the app key, secret and user id, the cached MID and QIMEI, and
 * an id list. It also builds DeviceInfo, SDKInfo, HostAppInfo and ROMInfo objects. Most fields
 * pass through MidUtils.encodeString or encodeInt before they are stored. The builders and
 * metadata readers get the context from GlobalManager.self(), so an early call may construct
 * GlobalManager. init() runs DeviceUtils.init at most once per process.
 */
package com.tencent.assistant.global;

import static com.oem.superapp.mid.util.MidUtils.encodeInt;
import static com.oem.superapp.mid.util.MidUtils.encodeString;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.oem.superapp.mid.util.MidUtils;
import com.oem.superapp.mid.api.MidApi;
import com.tencent.assistant.debug.DebugManager;
import com.tencent.assistant.patch.PatchConfig;
import com.tencent.assistant.protocol.jce.SuperAppSDK.DeviceInfo;
import com.tencent.assistant.protocol.jce.SuperAppSDK.HostAppInfo;
import com.tencent.assistant.protocol.jce.SuperAppSDK.ROMInfo;
import com.tencent.assistant.protocol.jce.SuperAppSDK.SDKInfo;
import com.tencent.assistant.utils.DeviceUtils;
import com.tencent.assistant.utils.RootDetector;
import com.tencent.bugly.crashreport.crash.jni.d;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class SdkInfoHelper {
	private static volatile boolean initialized = false;

	public volatile static boolean enabled = true;

	public static boolean isEnabled() {
		return enabled;
	}

	public static void init() {
		// A string literal is interned, so every piece of code that locks on "NA" shares this
		// lock. Checking initialized inside the lock keeps DeviceUtils.init from running twice.
		synchronized ("NA") {
			if (!initialized) {
				Context context = GlobalManager.self().getContext();
				DeviceUtils.init(context);
				initialized = true;
			}
		}
	}

	private static String appKey;
	private static String appSecret;
	private static String userId;
	private static String mid;
	private static String qimei;
	public static boolean debugMode = false;
	public static boolean webViewLoaded = false;
	private static ArrayList<Integer> idList = new ArrayList<Integer>();
	public static void setAppInfo(String appKey, String appSecret, String userId) {
		// A null or empty argument keeps the previous value, so a caller can update one field by
		// passing null for the others.
		if (!TextUtils.isEmpty(appKey)) {
			SdkInfoHelper.appKey = appKey;
			DebugManager.getInstance().printUILog("更新APPKEY:" + appKey);
		}
		if (!TextUtils.isEmpty(appSecret)) {
			SdkInfoHelper.appSecret = appSecret;
			// Only a mask is logged, never the secret itself.
			DebugManager.getInstance().printUILog("更新APPSECRET:" + "******");
		}
		if (!TextUtils.isEmpty(userId)) {
			SdkInfoHelper.userId = userId;
			DebugManager.getInstance().printUILog("更新USERID:" + userId);
		}
	}

	public static boolean isDebugMode() {
		return debugMode;
	}

	public static boolean isInitialized() {
		return initialized;
	}

	public static String getAppKey() {
		return appKey;
	}

	public static String getAppSecret() {
		return appSecret;
	}

	public static String getUserId() {
		return userId;
	}

	public static ArrayList<Integer> getIdList() {
		return idList;
	}

	public static void setIdList(ArrayList<Integer> idList) {
		SdkInfoHelper.idList = idList;
	}

	
	public static DeviceInfo buildDeviceInfo() {
		DeviceInfo deviceInfo = new DeviceInfo();
		deviceInfo.brand = encodeString(Build.BRAND);
		deviceInfo.imei1 = DeviceUtils.getImei();
		deviceInfo.imsi1 = DeviceUtils.getImsi();
		// IMEI and IMSI are fetched raw first and then encoded in place.
		deviceInfo.imei1 = encodeString(deviceInfo.imei1);
		deviceInfo.imsi1 = encodeString(deviceInfo.imsi1);
		deviceInfo.macAddr = encodeString(DeviceUtils.getMacAddress());
		deviceInfo.manufacture = encodeString(Build.MANUFACTURER);
		MidApi.setDebugMode(true);
		deviceInfo.mid = encodeString(MidApi.getMid(GlobalManager.self().getContext()));
		deviceInfo.mode = encodeString(DeviceUtils.getModel());
		deviceInfo.product = encodeString(Build.PRODUCT);
		deviceInfo.xResolution = encodeInt(DeviceUtils.currentDeviceWidth);
		deviceInfo.yResolution = encodeInt(DeviceUtils.currentDeviceHeight);
		return deviceInfo;
	}

	public static SDKInfo buildSdkInfo() {
		SDKInfo sdkInfo = new SDKInfo();
		// With the literal as written the check is true, so builderNum becomes the encoded "0000".
		String value = "{BuildNo}";
		if(value.contains("BuildNo")) {
			value = "0000";
		}
		sdkInfo.builderNum = encodeString(value);
		sdkInfo.channel = encodeString("SuperAppSDK");
		sdkInfo.name = encodeString("SuperApp");
		sdkInfo.subChannel = encodeString("APPSDK");
		// Uses the same formula as getVersionCode: encoded base version plus encoded patch
		// version.
		sdkInfo.versionCode = encodeInt(10600)+encodeInt(PatchConfig.getInstance().getPatchVersion());
		sdkInfo.versionName = encodeString("v3.1");
		return sdkInfo;
	}
	
	public static String getQimei() {
		// Generated on the first call and cached. An empty result is generated again on the next
		// call.
		if (TextUtils.isEmpty(qimei)) {
			qimei = com.tencent.beaconyybwall.event.a.generateQimei();
			d.c("Global", ">>getQIMEI " + qimei);
		}
		return qimei;
	}
	
	public static String getChannel() {
		return encodeString("SuperAppSDK");
	}
	
	public static String getOpenAppId() {
		String ret = "";
		// Reads the metadata again on every call and replaces extraParams. Returns "" when
		// OPEN_APPID is absent.
		extraParams = MidUtils.readMetaData(GlobalManager.self().getContext());
		if (extraParams.size() > 0) {
			if (extraParams.containsKey("OPEN_APPID")) {
				ret = extraParams.get("OPEN_APPID");
				d.c("Global",  "getOpenAppId ret="+ret);
			}
		}
		return ret;
	}
	
	/**
	 * 当前SDK版本=版本+补丁版本
	 */
	public static int getVersionCode() {
		// These strings are used only for the log line. The returned value is computed separately
		// with the same formula.
		String dex_ver = "" + encodeInt(10600);
		String patch_ver = "" + encodeInt(PatchConfig.getInstance().getPatchVersion());
		d.c("Global", "patchCheck sdkVersion="+dex_ver+",patchVersion="+patch_ver);
		int version = encodeInt(10600)+encodeInt(PatchConfig.getInstance().getPatchVersion());
		return version;
	}
	
	
	public static boolean hasBugly() {
		boolean ret = true;
		extraParams = MidUtils.readMetaData(GlobalManager.self().getContext());
		// Without an OPEN_APPID the result is true. Otherwise it is true unless HAS_BUGLY is
		// present and not exactly "true", so "false" or "TRUE" both give false.
		if (TextUtils.isEmpty(getOpenAppId())) {
			ret = true;
		} else {
			if (extraParams.size() > 0) {
				if (extraParams.containsKey("HAS_BUGLY")) {
					String value = extraParams.get("HAS_BUGLY");
					d.c("Global", "isAlreadHaveBugly ret="+value);
					ret = value.equals("true");
				}
			}
		}
		return ret;
	}

	
	/**
	 * Replaced, not changed in place, on every call to getOpenAppId and hasBugly.
	 */
	private static Map<String, String> extraParams = new HashMap<String, String>();
	public static HostAppInfo buildHostAppInfo() {
		HostAppInfo appInfo = new HostAppInfo();
		appInfo.pkgName = GlobalManager.self().getContext().getPackageName();
		appInfo.appKey = encodeString(appKey);
		String userId = SdkInfoHelper.userId;
		if (TextUtils.isEmpty(userId)) {
			// Fallback user id used when setAppInfo has never set one.
			userId = "supersdk_nulluser";
		}
		// userId and pkgName are stored without encoding, unlike appKey.
		appInfo.userId = userId;
		
		PackageInfo pi = null;
		try {
			pi = GlobalManager.self().getContext().getPackageManager()
					.getPackageInfo(GlobalManager.self().getContext().getPackageName(), 0);
			if (pi != null) {
				appInfo.versionCode = encodeInt(pi.versionCode);
				appInfo.versionName = encodeString(pi.versionName);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			// When the host package is not found, the version fields get the encoded form of null.
			appInfo.versionCode = encodeInt(null);
			appInfo.versionName = encodeString(null);
		}
		
		return appInfo;
	}

	public static ROMInfo buildRomInfo() {
		ROMInfo rom = new ROMInfo();
		rom.rootFlag = encodeInt(Integer.valueOf(RootDetector.isRooted()));
		rom.sysId = encodeString(DeviceUtils.getAndroidIdInPhone());
		// The SDK level is turned into a string before encoding, so both system version fields are
		// encoded strings.
		rom.sysVersionCode = encodeString(String.valueOf(android.os.Build.VERSION.SDK_INT));
		rom.sysVersionName = encodeString(android.os.Build.VERSION.RELEASE);
		return rom;
	}

	public static String getMid() {
		// Caches the encoded MID and asks MidApi again while the cached value is empty.
		if (TextUtils.isEmpty(mid)) {
			mid = encodeString(MidApi.getMid(GlobalManager.self().getContext()));
		}
		return mid;
	}
}
