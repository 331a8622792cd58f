package com.lanranex.youxizhushou;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;

/**
 * The device's part, which Robolectric leaves out: an app that targets SDK 22 holds every
 * permission its manifest asks for from its install on. Robolectric runs this Test* application
 * in place of the manifest's.
 */
public class TestMyApplication extends MyApplication {

	@Override
	public void onCreate() {
		try {
			shadowOf(this).grantPermissions(getPackageManager()
					.getPackageInfo(getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException(e);
		}
		super.onCreate();
	}
}
