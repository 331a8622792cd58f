package com.lanranex.youxizhushou;

import com.belvano.jinangwengongju.cao.com.quyu.uninstaller.App_lication;

public class MyApplication extends App_lication {
	
	
	@Override
	public void onCreate() {
		super.onCreate();
		// Runs once per process before any activity, so image loading is ready for every adapter.
		ImageLoaderInit.initLoader(getApplicationContext());
	}
}
