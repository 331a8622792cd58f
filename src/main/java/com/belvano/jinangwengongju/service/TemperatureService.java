/*
 * Background service that listens for battery changes and, while the battery is not charging,
 * posts a notification once battery temperature reaches 28 degrees. The time key used at the last
 * notification is saved in shared preferences, so the once-per-key limit holds across service
 * restarts. Tapping the notification opens JiangWenDonHuaiAct with notice set to 1.
 */
package com.belvano.jinangwengongju.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.BatteryManager;
import android.os.IBinder;
import android.util.Log;

import com.belvano.jinangwengongju.util.Util;
import com.belvano.jinangwengongju.view.JiangWenDonHuaiAct;
import com.belvano.jinangwengongjutwo.R;

public class TemperatureService extends Service{
	
	private NotificationManager mNotificationManager;
	private SharedPreferences sp;
	@Override
	public IBinder onBind(Intent arg0) {
		// Returning null means the service can be started but not bound.
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		// sp is opened before the receiver is registered because the sticky battery broadcast can
		// arrive right away, and its handler reads sp.
		sp = getSharedPreferences("shifou_piaofu", MODE_PRIVATE);
		mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		this.registerReceiver(mBatInfoReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
	}
	
	private BroadcastReceiver mBatInfoReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context arg0, Intent intent) {
			String action = intent.getAction();
			int wStatus = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
			// Any status except charging passes, including unknown, which is the default when the
			// extra is missing.
			if (wStatus != BatteryManager.BATTERY_STATUS_CHARGING){
				if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
					int TEMPERATURE = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 35);
					// A reading of 285 becomes 28.5 and meets the threshold; 279 becomes 27.9 and
					// does not.
					double temperature = TEMPERATURE *0.1;
					String time = sp.getString("dattime", "");
					Log.e("", "time=="+time+"util=="+Util.getTime());
					// notify at most once per value of Util.getTime()
					if(temperature>=28&&!time.equals(Util.getTime())){
						String nowTime = Util.getTime();
						// commit writes synchronously, so the new key is stored before the
						// notification is posted.
						sp.edit().putString("dattime", nowTime).commit();
						shwoNotify();
					}
				}
			}
		}
	};
	
	public void shwoNotify(){
		Notification.Builder builder = new Notification.Builder(this)
			.setSmallIcon(R.drawable.icon)
			.setWhen(System.currentTimeMillis())
			.setContentTitle("\u624b\u673a\u6b63\u5728\u53d1\u70ed")
			.setContentText("\u70b9\u51fb\u4f18\u5316\u8fdb\u7a0b\uff0c\u964d\u4f4e\u624b\u673a\u6e29\u5ea6")
			.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.icon))
			.setAutoCancel(true)
			.setDefaults(16);
		Intent intent = new Intent(this,JiangWenDonHuaiAct.class);
		intent.putExtra("notice", 1);
		// FLAG_CANCEL_CURRENT replaces any earlier pending intent with request code 0, so the tap
		// always carries these extras.
		PendingIntent pi = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		builder.setContentIntent(pi);
		// Notification id 0 means a new notice replaces the earlier one instead of stacking, and
		// auto-cancel removes it once tapped.
		mNotificationManager.notify(0, builder.build());
	}
}
