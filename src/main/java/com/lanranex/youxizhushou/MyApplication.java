package com.lanranex.youxizhushou;

import com.belvano.jinangwengongju.cao.com.quyu.uninstaller.App_lication;
import com.tencent.assistant.supersdk.impl.SDKInterfaceInner;

public class MyApplication extends App_lication {
	
	
	@Override
	public void onCreate() {
		super.onCreate();
		// Runs once per process before any activity, so image loading is ready for every adapter.
		ImageLoaderInit.initLoader(getApplicationContext());
		// the app-wall SDK gets the app's Context; the uninstaller home's tile then opens it
		SDKInterfaceInner.getInstance().setContext(this);
	}
}
