/*
 * Runs a started service that downloads advert APKs in the background and shows each download's
 * progress in a custom notification. A start intent either carries an index into the
 * AdvertDataSource list, which queues a DownloadThread on a three-thread pool, or carries location
 * -2 from a notification tap, which opens the finished file or reports failure. The thread's
 * listener callbacks drive the notification: downloadStart builds it through shwoNotify,
 * downloadProgress edits the stored RemoteViews, and downloadSuccess or downloadFail finish or
 * cancel it and broadcast action_download_compplete. Both maps are keyed by the md5 of the advert
 * title, so shwoNotify must run before any progress or success callback reads them.
 */
package com.app.wall.down;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.app.wall.advert.bean.AdvertisingEntity;
import com.app.wall.advert.bean.DownloadEntity;
import com.app.wall.advert.data.AdvertDataSource;
import com.app.wall.advert.data.RequestResponseData;
import com.app.wall.res.Res;
import com.app.wall.util.LogUtil;
import com.app.wall.util.Util;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadService extends Service {

	/**
	 * At most three downloads run at once; further requests wait in the pool's queue.
	 */
	private ExecutorService executorService;

	private AdvertDataSource advertDataSource;
	private NotificationManager mNotificationManager;

	/**
	 * Custom notification layouts keyed by md5 of the advert title, so progress callbacks can edit
	 * the same views shown by shwoNotify; entries are removed once a download succeeds or fails.
	 */
	private Map<String, RemoteViews> notice_views = new HashMap<String, RemoteViews>();

	/**
	 * Built notifications under the same keys as notice_views, posted again after each view change
	 * so the shade shows the new progress.
	 */
	private Map<String, Notification> notice_fication = new HashMap<String, Notification>();

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means the service can only be started, not bound.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// 创建文件夹
		File file = new File("/sdcard/appwall/app/");
		// Creates the fixed download directory up front so DownloadThread's FileOutputStream can
		// create the APK file inside it.
		if (!file.exists()) {
			file.mkdirs();
		}

		// 得到通知对象
		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		// 得到数据源
		advertDataSource = AdvertDataSource.getAdverDataSource();
		// 初始化队列
		executorService = Executors.newFixedThreadPool(3);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		try {
			LogUtil.i("开启downloadservice");
			// -1 marks a missing extra, -2 marks a tap on a download notification, and other
			// values index advertDataSource.getAdverts().
			int location = intent.getIntExtra("location", -1);
			LogUtil.i("location==" + location);	
			if (location == -2) {

				String path = intent.getStringExtra("path");
				String name = intent.getStringExtra("name");
				int size = intent.getIntExtra("size", 0);
				// 下载完成打开
				File file = new File(path);
				// The size is the advert's app size passed through shwoNotify; e.g. size 1048576
				// with a 524288-byte file shows the failure toast, and a missing file has length
				// 0.
				if (file.length() >= size) {
					Util.openFile(this, new File(path));
				} else {
					Toast.makeText(this, "安装包下载失败", Toast.LENGTH_LONG).show();
				}
				// Uses the same id as shwoNotify, md5 of the title hashed to an int, so the tapped
				// notification is removed in both outcomes.
				mNotificationManager.cancel(Util.md5(name).hashCode());
				return super.onStartCommand(intent, flags, startId);
			}
			// An index outside the list throws here and is printed by the catch below, so nothing
			// is queued.
			final AdvertisingEntity entity = (AdvertisingEntity) advertDataSource.getAdverts().get(
					location);
			// 开始下载
			LogUtil.i("apk_url==" + entity.getBid().getHref());
			// The file name is md5 of the app package plus the suffix from Util.base64Decryption,
			// so one app maps to one file and DownloadThread can treat a full-length file as
			// already downloaded.
			DownloadThread downloadThread = new DownloadThread(entity.getBid()
					.getHref(), "/sdcard/appwall/app/"
					+ Util.md5(entity.getBid().getAppPackage())
					+ Util.base64Decryption("LmFwaw=="), location,
					new DownloadThread.DownloadOnListening() {

						@Override
						public void downloadSuccess(int location, String path) {
							entity.setApp_path(path);
							// 下载完成上报数据到服务器
							RequestResponseData.reportData(entity.getBid()
									.getDownUrlList());
							// 设置完成状态
							entity.setDownstate(DownloadEntity.DownState.APKINSTALLATION);
							// Reads the views and notification that shwoNotify stored during
							// downloadStart, fills the bar and posts again under the same id
							// before dropping both map entries.
							RemoteViews remot = notice_views.get(Util
									.md5(entity.getBid().getTitle()));
							Notification builder = notice_fication.get(Util
									.md5(entity.getBid().getTitle()));
							remot.setTextViewText(
									Res.id("advert_custom_description"), "下载完成");
							remot.setProgressBar(Res.id("advert_notice_progreBar"), 100,
									100, false);
							mNotificationManager.notify(
									Util.md5(entity.getBid().getTitle())
											.hashCode(), builder);
							notice_fication.remove(Util.md5(entity.getBid().getTitle()));
							notice_views.remove(Util.md5(entity.getBid().getTitle()));
							// Opens the file at once after success, without waiting for a
							// notification tap.
							Util.openFile(DownloadService.this, new File(path));
							
							// The same action is sent on success and failure, so receivers learn
							// only that a download ended and must read the entity's downstate for
							// the result.
							Intent intent = new Intent("action_download_compplete");
							sendBroadcast(intent);
						}

						// Runs first on the pool thread; the same file path and the advert's app
						// size go into shwoNotify, which puts them in the tap intent read by the
						// location -2 branch.
						@Override
						public void downloadStart() {
							// 显示通知栏
							shwoNotify(entity.getBid().getIconSrc(),
									entity.getBid().getTitle(), "/sdcard/appwall/app/"
											+ Util.md5(entity.getBid()
													.getAppPackage())+Util.base64Decryption("LmFwaw=="),entity.getBid().getAppSize());
							entity.setDownstate(DownloadEntity.DownState.DOWNPROGRESS);
						}

						@Override
						public void downloadProgress(long contentLength,
								long progress) {
							RemoteViews remot = notice_views.get(Util
									.md5(entity.getBid().getTitle()));
							Notification builder = notice_fication.get(Util
									.md5(entity.getBid().getTitle()));

							// Percentage in long arithmetic; e.g. 1500000 of 6000000 bytes gives
							// 150000000 / 6000000 = 25, shown as 25%.
							remot.setTextViewText(
									Res.id("advert_custom_description"),
									String.valueOf(progress * 100 / contentLength)
											+ "%");
							// Recomputes the same percentage as an int for the bar's 0 to 100
							// range.
							int pro = Integer.parseInt(String
									.valueOf(progress * 100 / contentLength));
							remot.setProgressBar(Res.id("advert_notice_progreBar"), 100, pro,
									false);
							mNotificationManager.notify(Util
									.md5(entity.getBid().getTitle()).hashCode(),
									builder);

						}

						@Override
						public void downloadFail() {
							// Cancels the notification, drops its map entries and returns the
							// entity to the not-downloaded state.
							LogUtil.i("下载失败");
							// 取消通知
							mNotificationManager.cancel(Util.md5(
									entity.getBid().getTitle()).hashCode());
							notice_fication.remove(Util.md5(entity.getBid().getTitle()));
							notice_views.remove(Util.md5(entity.getBid().getTitle()));
							// 设置未下载状态
							entity.setDownstate(DownloadEntity.DownState.DOWNLOAD);
							
							Intent intent = new Intent("action_download_compplete");
							sendBroadcast(intent);
						}
					});
			// 将下载线程放在下载线程队列中
			executorService.execute(downloadThread);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * 获取通知并显示
	 */
	@SuppressLint("InlinedApi")
	public void shwoNotify(String icon_url, String name, String path, int size) {
		// 加载自定义View
		RemoteViews view_custom = new RemoteViews(getPackageName(), Res.layout("advert_dw_notice"));
		// 设置图标
		view_custom.setImageViewBitmap(Res.id("advert_custom_icon"),
				Util.GetLocalOrNetBitmap(icon_url));
		// 设置标题
		view_custom.setTextViewText(Res.id("advert_custom_title"), name + "下载");
		// 设置初始值
		view_custom.setProgressBar(Res.id("advert_notice_progreBar"), 100, 0, false);

		// Tapping the notification starts this service again with location -2 plus the path,
		// expected size and title, handled at the top of onStartCommand.
		Intent intent = new Intent(DownloadService.this, DownloadService.class);
		intent.putExtra("location", -2);
		intent.putExtra("path", path);
		intent.putExtra("size", size);
		intent.putExtra("name", name);
		// The request code is md5 of the title hashed to an int, and FLAG_CANCEL_CURRENT replaces
		// any earlier pending intent for the same title, so the tap carries the latest extras.
		PendingIntent pi = PendingIntent.getService(DownloadService.this,
				Util.md5(name).hashCode(), intent,
				PendingIntent.FLAG_CANCEL_CURRENT);

		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
				this);
		mBuilder.setContent(view_custom).setWhen(System.currentTimeMillis())
				.setTicker("下载").setPriority(Notification.PRIORITY_DEFAULT)
				.setAutoCancel(true)
				.setSmallIcon(android.R.drawable.stat_sys_download)
				.setContentIntent(pi);

		Notification notify = mBuilder.build();
		// Assigning flags replaces the builder's flags with auto-cancel alone; contentView is set
		// to the same RemoteViews that later callbacks edit.
		notify.flags = Notification.FLAG_AUTO_CANCEL;
		notify.contentView = view_custom;
		mNotificationManager.notify(Util.md5(name).hashCode(), notify);

		// Stored under md5 of the title so progress, success and failure callbacks can find and
		// post them again.
		notice_views.put(Util.md5(name), view_custom);
		notice_fication.put(Util.md5(name), notify);
	}

}
