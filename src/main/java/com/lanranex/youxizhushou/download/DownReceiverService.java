/*
 * Runs a background service that turns download-event broadcasts into notification updates,
 * database changes and an install prompt. onCreate registers the inner receiver for this service's
 * action and for connectivity changes, and opens the Resolve DAO. The receiver reads an integer
 * "type" and a Resolve from each matching intent and dispatches on the type. Type 6 builds the
 * notification through shwoNotify and stores it, with its RemoteViews, in two maps keyed by Pid,
 * which the progress case then looks up. After any type, the same type and item are rebroadcast
 * under a second action.
 */
package com.lanranex.youxizhushou.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.lanranex.youxizhushou.R;
import com.lanranex.youxizhushou.bean.Resolve;
import com.lanranex.youxizhushou.database.ClassifyDataHelper;
import com.lanranex.youxizhushou.util.AllResolveInfo;
import com.lanranex.youxizhushou.util.Contant;
import com.lanranex.youxizhushou.util.HttpGet;
import com.lanranex.youxizhushou.util.Util;
import com.lanranex.youxizhushou.view.XiangQingActivity;

import java.io.File;
import java.sql.SQLException;
import java.text.NumberFormat;
import java.util.HashMap;

public class DownReceiverService extends Service {
	public static final String ACTION = "com.lanranex.youxizhushou.download.DownReceiverService";
	private DownReceiver receiver;
	public Dao<Resolve, Long> resolveDao;
	protected ClassifyDataHelper picDataHelper = null;
	public DownloadManager downloadManager;
	private File cache;
	private NotificationManager mNotificationManager;
	private AllResolveInfo infos;
	private SharedPreferences sp;
	/**
	 * Formats the downloaded megabytes shown in the progress text.
	 */
	private NumberFormat format1 = NumberFormat.getNumberInstance();
	/**
	 * Filled by shwoNotify and read by the progress case, both keyed by the item's Pid.
	 */
	public HashMap<String,Notification> builders = new HashMap<String, Notification>();
	public HashMap<String,RemoteViews> views = new HashMap<String, RemoteViews>();

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	/**
	 * Loads the icon from a cache file named by the hash of the Img string, falling back to the
	 * play drawable when decoding yields null. The bar starts indeterminate (max 100, progress 0).
	 * The pending intent uses Pid.hashCode() as its request code with FLAG_CANCEL_CURRENT, so each
	 * item gets its own intent carrying its Resolve.
	 */
	@SuppressWarnings("null")
	public void shwoNotify(Resolve resolve){
		cache = getCacheDir();
		File bitFile = new File(cache, String.valueOf(resolve.Img.hashCode()));
		Bitmap bitmap = Util.getBitMap(bitFile.getPath());
		RemoteViews view_custom;
		view_custom = new RemoteViews(getPackageName(),
				R.layout.view_custom_sdk);
		if (bitmap == null) {
			view_custom.setImageViewResource(R.id.custom_icon,
					R.drawable.play);
		} else
			view_custom.setImageViewBitmap(R.id.custom_icon, bitmap);
		view_custom.setTextViewText(R.id.tv_custom_title,
				resolve.PName);
		
		view_custom.setProgressBar(R.id.notice_progreBar_id, 100, 0,
				true);
		// 设置notication
		Intent intent = new Intent(this,XiangQingActivity.class);
		intent.putExtra("resolve", resolve);
		@SuppressWarnings("deprecation")
		PendingIntent pi = PendingIntent.getActivity(this, resolve.Pid.hashCode(), intent,PendingIntent.FLAG_CANCEL_CURRENT);
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
			mBuilder.setContent(view_custom)
		    .setWhen(System.currentTimeMillis())
			.setTicker(resolve.PName)
			.setPriority(Notification.PRIORITY_DEFAULT)
			.setAutoCancel(true)
			.setTicker(resolve.PName)
			.setSmallIcon(android.R.drawable.stat_sys_download)
			.setContentIntent(pi);
			Notification notify;
			notify = mBuilder.build();
			notify.flags = Notification.FLAG_ONGOING_EVENT;
			notify.flags = Notification.FLAG_NO_CLEAR;
			notify.contentView = view_custom;
			// Pid.hashCode() is the notification id that every later notify or cancel for this
			// item must reuse.
			mNotificationManager.notify(resolve.Pid.hashCode(), notify);
			builders.put(resolve.Pid, notify);
			views.put(resolve.Pid, view_custom);
	}
	@Override
	public void onCreate() {
		super.onCreate();
		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		sp = getSharedPreferences(Contant.progess, Context.MODE_PRIVATE);
		infos = AllResolveInfo.getInstance();
		receiver = new DownReceiver();
		IntentFilter filter = new IntentFilter();
		// The action has the package name appended, so senders must append it too.
		filter.addAction(ACTION+getPackageName());
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(receiver, filter);
		downloadManager = DownloadManager.getInstance(this);
		try {
			// If this fails, the error is printed and resolveDao stays null.
			resolveDao = getPicHelper().getDao(Resolve.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate.
		unregisterReceiver(receiver);
	}
	private void openFile(Resolve item){
		// Opens the installer for FILE_ROOT/<PName>@#@<Version>.apk; NEW_TASK is required because
		// the activity is started from a Service context.
		File file = new File(StorageUtils.FILE_ROOT+"/"+item.PName+"@#@"+item.Version+".apk");
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(
				Uri.fromFile(file),
				"application/vnd.android.package-archive");
		startActivity(intent);
		
	}
	
	/**
	 * Creates the helper on first use and reuses it afterwards.
	 */
	public ClassifyDataHelper getPicHelper() {
		if (picDataHelper == null) {
			picDataHelper = OpenHelperManager.getHelper(this,
					ClassifyDataHelper.class);
		}
		return picDataHelper;
	}
	private class DownReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			handleIntent(intent);
		}

		private void handleIntent(Intent intent) {
			// Connectivity broadcasts fail this action check and are ignored.
			if (intent != null
					&& intent.getAction().equals(ACTION+getPackageName())) {
				// A missing type reads as -1 and falls to default, but is still rebroadcast.
				int type = intent.getIntExtra("type", -1);
				Resolve baseItem = intent.getParcelableExtra("resolve");
				switch (type) {
				case 0:
					// One stored timestamp is shared by all items. If none is stored, the default
					// equals now and the update passes. Example: last write at 1000 ms, so an
					// event at 1300 is skipped and one at 1600 passes.
					long oldTime = sp.getLong(Contant.progess2, System.currentTimeMillis());
					// throttle progress updates to at most one per 500 ms
					if(oldTime == System.currentTimeMillis() || System.currentTimeMillis()-oldTime>500){
					sp.edit().putLong(Contant.progess2, System.currentTimeMillis()).commit();
					// Bytes to megabytes, e.g. 3145728 / 1024 / 1024 = 3.0, shown as "3M/" plus
					// FileSize.
					double ds = baseItem.downloadSize / 1024.0 / 1024.0;
					String s = format1.format(ds);
					RemoteViews remot = views.get(baseItem.Pid);
					remot.setTextViewText(R.id.lvw_custom_description,
							s+"M/"+baseItem.FileSize+"M");
					mNotificationManager
							.notify(baseItem.Pid.hashCode(), builders.get(baseItem.Pid));
					views.remove(views.get(baseItem.Pid));
					builders.remove(builders.get(baseItem.Pid));
					}
					break;
				case 1:
					// Download finished: records the package name, calls the HttpGet report,
					// clears the notification and the row, then starts the installer.
					sp.edit().putString("packagename", baseItem.PackageName).commit();
					HttpGet.shanChuanTongJi(DownReceiverService.this, baseItem.Pid);
					mNotificationManager.cancel(baseItem.Pid.hashCode());
					try {
						resolveDao.delete(baseItem);
					} catch (Exception e) {
						e.printStackTrace();
					}
					openFile(baseItem);
					break;
				// Resets the item's progress fields, deletes its row and clears its notification.
				case 4:
					baseItem.status = -1;
					baseItem.downloadPercent = 0;
					baseItem.downloadSize = 0;
					try {
						resolveDao.delete(baseItem);
					} catch (Exception e) {
						e.printStackTrace();
					}
					mNotificationManager.cancel(baseItem.Pid.hashCode());
					break;
				// Sets status 3, clears the notification and updates the row; exceptions are
				// swallowed.
				case 3:
					baseItem.status = 3;
					mNotificationManager.cancel(baseItem.Pid
							.hashCode());
					try {
						baseItem.status = 3;
						resolveDao.update(baseItem);
					} catch (Exception e) {
					}
					break;
				// New download: shows the notification and inserts the row with status 6 unless it
				// already exists.
				case 6:
					shwoNotify(baseItem);
					try {
						baseItem.status = 6;
						resolveDao.createIfNotExists(baseItem);
					} catch (SQLException e) {
						e.printStackTrace();
					}
					break;
				// Clears the notification and updates the stored row.
				case 9:
					baseItem.status = 9;
					mNotificationManager.cancel(baseItem.Pid
							.hashCode());
					try {
						baseItem.status = 3;
						resolveDao.update(baseItem);
					} catch (Exception e) {
					}
					break;
				default:
					break;
				}
				// Forwards every handled event, including unknown types, under the second action.
				Intent bro = new Intent();
				bro.setAction("com.lanranex.youxizhushou.download.XiaZaiFragment"+getPackageName());
				bro.putExtra("type", type);
				bro.putExtra("resolve", baseItem);
				sendBroadcast(bro);
			}
		}

	}
}
