// Stands in for the umeng analytics SDK (com.umeng.analytics.MobclickAgent), which is not rebuilt:
// the app's page and event reports go nowhere.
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
