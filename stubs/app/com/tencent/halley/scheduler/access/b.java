/*
 * Stand-in for com.tencent.halley.scheduler.access.b (creates the halley access scheduler).
 */
package com.tencent.halley.scheduler.access;

import android.content.Context;

import com.tencent.halley.scheduler.a_2;

public final class b {
	private b() {
	}

	public static a_2 a(Context context, String appKey, String packageName, String mid) {
		return new a_2();
	}
}
