package com.lanranex.youxizhushou.download;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.lanranex.youxizhushou.bean.Resolve;

/**
 * Takes the download commands: extra "type" 3 pause, 4 delete, 5 start or resume, 6 queue, for
 * the game in the extra "resolve".
 */
public class DownloadService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			Resolve resolve = intent.getParcelableExtra("resolve");
			DownloadManager manager = DownloadManager.getInstance(this);
			switch (intent.getIntExtra("type", -1)) {
			case 3:
			case 4:
				manager.stop(this, resolve, intent.getIntExtra("type", -1));
				break;
			case 5:
			case 6:
				manager.start(this, resolve);
				break;
			}
		}
		return START_NOT_STICKY;
	}
}
