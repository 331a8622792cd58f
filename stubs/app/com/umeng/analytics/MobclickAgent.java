/*
 * Stand-in for Umeng analytics (com.umeng.analytics.MobclickAgent): the analytics service is not
 * rebuilt; the calls are accepted and nothing is sent.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onEvent(Context context, String eventId) {
	}

	public static void openActivityDurationTrack(boolean track) {
	}
}
