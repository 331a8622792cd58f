/*
 * Stand-in for com.tencent.beaconyybwall.event.a (the Beacon analytics client's user-action
 * entry): it takes the settings and events it is given and reports nothing; it issues no QIMEI
 * device id.
 */
package com.tencent.beaconyybwall.event;

import android.content.Context;

import java.util.Map;

public final class a {
	private a() {
	}

	/** Log switches. */
	public static void a(boolean log, boolean detail) {
	}

	/** App key. */
	public static void b(String appKey) {
	}

	/** App version. */
	public static void a(String version) {
	}

	public static void a(Context context) {
	}

	/** Extra parameters added to every event. */
	public static void a(Map<String, String> params) {
	}

	/** One user action; returns whether it was taken. */
	public static boolean a(String eventCode, boolean realTime, long costTime, long size,
			Map<String, String> params, boolean sample) {
		return true;
	}

	public static String generateQimei() {
		return "";
	}
}
