/*
 * Stand-in for com.tencent.halley.common.g (the halley library's global set-up): it keeps the
 * application context.
 */
package com.tencent.halley.common;

import android.content.Context;

public final class g {
	private static Context appContext;

	private g() {
	}

	/** The context given to a(Context, ...), or null before it. */
	public static Context a() {
		return appContext;
	}

	public static synchronized void a(Context context, String appKey, String packageName, String mid) throws a_2 {
		if (context == null) {
			throw new a_2("halley init without a context");
		}
		appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}
}
