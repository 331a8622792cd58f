/*
 * Stand-in for com.oem.superapp.mid.api.MidApi (the MID device-id service client): the id is a
 * random one made on first use and kept in the app's preferences, so it stays the same per install.
 */
package com.oem.superapp.mid.api;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public final class MidApi {
	private static final String PREFS = "superapp_mid";
	private static final String KEY_MID = "mid";

	private MidApi() {
	}

	public static void setDebugMode(boolean debug) {
	}

	public static void init(Context context, MidListener listener) {
		String mid = getMid(context);
		if (listener != null) {
			listener.onSuccess(mid);
		}
	}

	public static synchronized String getMid(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String mid = prefs.getString(KEY_MID, null);
		if (!isValid(mid)) {
			mid = UUID.randomUUID().toString().replace("-", "");
			prefs.edit().putString(KEY_MID, mid).commit();
		}
		return mid;
	}

	public static boolean isValid(String mid) {
		return mid != null && mid.matches("[0-9a-f]{32}");
	}
}
