package com.tallania.uninstaller.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;

import com.tallania.uninstaller.util.Contact;
import com.tallania.uninstaller.util.PackageUtils;
import com.tallania.uninstaller.util.util;
import com.belvano.jinangwengongjutwo.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

public class DownService extends Service {

	private NotificationManager mNotificationManager;

	public HashMap<Notification, String> builders = new HashMap<Notification, String>();
	public HashMap<String, RemoteViews> views = new HashMap<String, RemoteViews>();

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	public void shwoNotify(String url, String name) {

		RemoteViews view_custom = new RemoteViews(getPackageName(),
				R.layout.caini_xihuan_notice);

		view_custom.setImageViewResource(R.id.custom_icon, R.drawable.logo5);
		view_custom.setTextViewText(R.id.tv_custom_title, name + "下载");
		view_custom.setProgressBar(R.id.notice_progreBar_id, 100, 0, false);

		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
				this);
		
		
		mBuilder.setContent(view_custom)//
				.setWhen(System.currentTimeMillis())//
				.setTicker("下载")//
				.setPriority(Notification.PRIORITY_DEFAULT)//
				.setAutoCancel(true)//
				.setSmallIcon(android.R.drawable.stat_sys_download);
		
		
		Notification  notify = mBuilder.build();
		notify.flags = Notification.FLAG_ONGOING_EVENT;
		notify.flags = Notification.FLAG_NO_CLEAR;
		notify.contentView = view_custom;

		mNotificationManager.notify(url.hashCode(), notify);

		builders.put(notify, url);
		views.put(url, view_custom);

	}

	@Override
	public void onCreate() {
		super.onCreate();
		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		path = new File(Contact.get_SAVE_URL(this), "downAPP");
		if (executor == null) {
			executor = (ThreadPoolExecutor) Executors.newFixedThreadPool(3);
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		try {
			String urlStr = intent.getStringExtra("url");
			String storePath = intent.getStringExtra("name");
			String ifShowView = intent.getStringExtra("ifShowView");
			String notic_name = intent.getStringExtra("noticName");

			Log.e("onStartCommand", "__" + urls.contains(urlStr));

			if (!urls.contains(urlStr)) {
				urls.add(urlStr);
				executor.submit(new Down(urlStr, storePath, notic_name, ifShowView));
			}

		} catch (Exception e) {
		}

		return super.onStartCommand(intent, flags, startId);
	}

	private void openFile(File file) {
		PackageUtils.installSilent(this, file.getPath().toString(), "false");
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(android.content.Intent.ACTION_VIEW);
		String type = "application/vnd.android.package-archive";
		intent.setDataAndType(Uri.fromFile(file), type);
		startActivity(intent);
	}

	private ThreadPoolExecutor executor;

	private File path;

	private List<String> urls = new ArrayList<String>();

	class Down implements Runnable {
		int contentLength;
		File apkFile;
		String urlStr;
		Downhandler downhandler = new Downhandler(this);
		int count = 0;

		Down(String urlStr, String name, String Notic_name,
				String ifShowView) {
			this.urlStr = urlStr;
			if (!path.exists())
				path.mkdirs();
			apkFile = new File(path, name + ".apk");
			Log.e("", "下载" + apkFile.toString());
			if (apkFile.exists()) {
				apkFile.delete();
			}
			if ("true".contains(ifShowView + ""))
				shwoNotify(this.urlStr, Notic_name);
		}

		public void handleMessage(Message msg) {

			switch (msg.what) {
			case DOWN_PROGRESS:
			
				break;

			case DOWN_COMPLETE:

				urls.remove(urlStr);
				Notification noti = null;
				String url = null;
				Set<Notification> keys = builders.keySet();
				for (Notification builder : keys) {
					if (builders.get(builder).equals(urlStr)) {
						mNotificationManager.cancel(urlStr.hashCode());
						noti = builder;
						url = urlStr;
					}
				}
				if (noti != null && url != null) {
					builders.remove(noti);
					views.remove(url);
				}
				openFile(apkFile);

				break;

			case DOWN_ERROR:

				Log.e("error", "\u51fa\u9519\u4e86\ufffd?\u3002\ufffd?\u3002\u51fa\u9519\u4e86\u3002\ufffd?\u3002\ufffd?");

				urls.remove(urlStr);
				Notification noti1 = null;
				String url1 = null;
				Set<Notification> keys1 = builders.keySet();
				for (Notification builder : keys1) {
					if (builders.get(builder).equals(urlStr)) {
						mNotificationManager.cancel(urlStr.hashCode());
						noti1 = builder;
						url1 = urlStr;
					}
				}
				if (noti1 != null && url1 != null) {
					builders.remove(noti1);
					views.remove(url1);
				}
				util.showToast(DownService.this, "下载失败");
				break;

			case SDCARD_NO:
				break;
			}
		}

		private void updateData() {
			Set<Notification> keys = builders.keySet();
			for (Notification builder : keys) {
				if (builders.get(builder).equals(urlStr)) {
					RemoteViews remot = views.get(urlStr);
					remot.setTextViewText(R.id.lvw_custom_description,
							(int) ((long) count * 100 / contentLength) + "%");
					int pro = (int) ((long) count * 100 / contentLength);
					Log.e("djfk", "progress====" + pro);
					remot.setProgressBar(R.id.notice_progreBar_id, 100,
							Math.round(pro), false);
					mNotificationManager.notify(urlStr.hashCode(), builder);
				}
			}
		}

		public void run() {
			try {
				contentLength = getContentLength(urlStr);
				if (contentLength < 0) {
					downhandler.sendEmptyMessage(DOWN_ERROR);
					return;
				}
				// 把数据存入路径+文件名
				InputStream stream = getStreamFromNetwork(urlStr);

				if (stream != null) {

					byte buf[] = new byte[1024 * 12];

					FileOutputStream fos = new FileOutputStream(apkFile);

					count = 0;
					int downloadCount = 0;

					// 循环读取
					do {

						int numread = stream.read(buf);
						if (numread == -1) {
							break;
						}

						fos.write(buf, 0, numread);

						count += numread;

						int tmp = (int) ((long) count * 100 / contentLength);

						// 进度每增长约3%才刷新一次通知
						if (downloadCount == 0 || tmp - 3 > downloadCount) {
							Log.e("", "4444444444444444444444444");
							downloadCount += 3;
							updateData();
						}
					} while (true);

					fos.close();
					stream.close();
					updateData();
					downhandler.sendEmptyMessage(DOWN_COMPLETE);

				} else {
					downhandler.sendEmptyMessage(DOWN_ERROR);
				}
			} catch (Exception e) {
				downhandler.sendEmptyMessage(DOWN_ERROR);
			}
		}

	}

	static class Downhandler extends Handler {
		WeakReference<Down> reference;

		Downhandler(Down dd) {
			reference = new WeakReference<Down>(dd);
		}

		@Override
		public void handleMessage(Message msg) {
			Down d = reference.get();
			if (d != null) {
				d.handleMessage(msg);
			}
		}
	}

	static final int DOWN_COMPLETE = 2;
	static final int SDCARD_NO = 4;
	static final int DOWN_ERROR = 3;
	static final int DOWN_PROGRESS = 1;

	// 返回一个URL对应的文件大小
	private int getContentLength(String urlStr) throws MalformedURLException,
			IOException {
		HttpURLConnection con = null;
		if (urlStr.contains("?")) {
			con = (HttpURLConnection) new URL(urlStr + "&do=getfilesize")
					.openConnection();
		} else {
			con = (HttpURLConnection) new URL(urlStr).openConnection();
		}
		con.setRequestMethod("GET");
		con.setConnectTimeout(30000);
		con.connect();
		int totalSize = con.getContentLength();
		con.disconnect();
		return totalSize;
	}

	public static InputStream getStreamFromNetwork(String imageUri) {
		InputStream stream = null;
		try {
			HttpURLConnection conn = createConnection(imageUri);
			stream = conn.getInputStream();
		} catch (IOException e) {
		}
		return stream;
	}

	public static HttpURLConnection createConnection(String path)
			throws IOException {
		URL url = new URL(path);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setConnectTimeout(5000);
		conn.setRequestMethod("GET");
		return conn;
	}

}
