package com.velsaza.master;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.velsaza.master.util.MLog;

/**
 * Keep-alive service: it does no work of its own and asks the system to restart it when killed.
 */
public class CoreService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		MLog.i("CoreService started");
		return START_STICKY;
	}
}
