package com.lanranex.youxizhushou;

import android.app.Application;

public class MyApplication extends Application {
	
	
	@Override
	public void onCreate() {
		super.onCreate();
		// Runs once per process before any activity, so image loading is ready for every adapter.
		ImageLoaderInit.initLoader(getApplicationContext());
	}
}
