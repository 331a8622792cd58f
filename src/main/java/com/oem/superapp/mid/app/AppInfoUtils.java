package com.oem.superapp.mid.app;

import android.content.pm.ApplicationInfo;

/**
 * Reads an installed app's ApplicationInfo.flags.
 */
public final class AppInfoUtils {
	private AppInfoUtils() {
	}

	/**
	 * A system app that the user has not updated is not shown among the user's apps.
	 */
	public static boolean isHidden(int flags) {
		return (flags & ApplicationInfo.FLAG_SYSTEM) != 0 && (flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0;
	}
}
