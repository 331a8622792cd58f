package com.lanranex.youxizhushou.download;

import android.content.Context;
import android.content.Intent;

import com.lanranex.youxizhushou.bean.Resolve;
import com.lanranex.youxizhushou.util.Contant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Downloads the APK of each game (Resolve.Downcount holds its url), at most two at a time, to
 * StorageUtils.FILE_ROOT/PName@#@Version.apk, and reports each step to DownReceiverService by the
 * broadcast Contant.FIRST_RECEIVER_ACTION + package with the extras "type" and "resolve":
 * 6 queued, 0 progress, 1 done, 3 paused, 4 deleted, 9 failed.
 */
public class DownloadManager {
	private static DownloadManager instance;
	private ExecutorService pool = Executors.newFixedThreadPool(2);
	private Map<String, Task> tasks = new HashMap<String, Task>();

	public static synchronized DownloadManager getInstance(Context context) {
		if (instance == null) {
			instance = new DownloadManager();
		}
		return instance;
	}

	/**
	 * Queues the download of resolve, unless it is queued or running already. A row drawn as
	 * downloading (status 0) asks again on each redraw; once its task has ended, the ending
	 * broadcast is still on its way to the row, so such a request starts nothing.
	 */
	public synchronized void start(Context context, Resolve resolve) {
		if (tasks.containsKey(resolve.Pid) || resolve.status == 0) {
			return;
		}
		Task task = new Task(context.getApplicationContext(), resolve);
		tasks.put(resolve.Pid, task);
		resolve.status = 6;
		send(context, 6, resolve);
		task.future = pool.submit(task);
	}

	/** Stops the download of resolve: type 3 pauses it, type 4 deletes it with its partial file. */
	public synchronized void stop(Context context, Resolve resolve, int type) {
		Task task = tasks.get(resolve.Pid);
		if (task == null) {
			// a paused download: only its partial file is left to delete
			if (type == 4) {
				end(context, resolve, type);
			}
		} else {
			task.stop = type;
			// a task that has not started ends here, a running one when it sees the stop
			if (!task.started) {
				task.future.cancel(false);
				end(context, task.resolve, type);
			}
		}
	}

	private synchronized void end(Context context, Resolve resolve, int type) {
		tasks.remove(resolve.Pid);
		if (type == 4) {
			part(resolve).delete();
			resolve.downloadSize = 0;
			resolve.downloadPercent = 0;
		}
		resolve.status = type;
		send(context, type, resolve);
	}

	private static File file(Resolve resolve) {
		return new File(StorageUtils.FILE_ROOT + "/" + resolve.PName + "@#@" + resolve.Version + ".apk");
	}

	private static File part(Resolve resolve) {
		return new File(file(resolve).getPath() + ".part");
	}

	private static void send(Context context, int type, Resolve resolve) {
		Intent intent = new Intent(Contant.FIRST_RECEIVER_ACTION + context.getPackageName());
		intent.putExtra("type", type);
		intent.putExtra("resolve", resolve);
		context.sendBroadcast(intent);
	}

	private class Task implements Runnable {
		private Context context;
		private Resolve resolve;
		private volatile int stop;
		private boolean started;
		private Future<?> future;

		Task(Context context, Resolve resolve) {
			this.context = context;
			this.resolve = resolve;
		}

		@Override
		public void run() {
			synchronized (DownloadManager.this) {
				if (stop != 0) {
					return;
				}
				started = true;
			}
			File part = part(resolve);
			try {
				part.getParentFile().mkdirs();
				HttpURLConnection conn = (HttpURLConnection) new URL(resolve.Downcount).openConnection();
				conn.setConnectTimeout(10000);
				conn.setReadTimeout(10000);
				long done = part.length();
				if (done > 0) {
					conn.setRequestProperty("Range", "bytes=" + done + "-");
				}
				int code = conn.getResponseCode();
				if (code != HttpURLConnection.HTTP_PARTIAL) {
					if (code != HttpURLConnection.HTTP_OK) {
						throw new IOException("HTTP " + code);
					}
					// the server sends the whole file
					done = 0;
				}
				resolve.totalSize = done + conn.getContentLength();
				InputStream in = conn.getInputStream();
				FileOutputStream out = new FileOutputStream(part, done > 0);
				byte[] buffer = new byte[8192];
				int len;
				try {
					while (stop == 0 && (len = in.read(buffer)) != -1) {
						out.write(buffer, 0, len);
						done += len;
						int percent = (int) (done * 100 / resolve.totalSize);
						resolve.downloadSize = done;
						if (percent != resolve.downloadPercent) {
							resolve.downloadPercent = percent;
							resolve.status = 0;
							send(context, 0, resolve);
						}
					}
				} finally {
					in.close();
					out.close();
				}
				if (stop == 0 && !part.renameTo(file(resolve))) {
					throw new IOException("cannot write " + file(resolve));
				}
			} catch (IOException e) {
				e.printStackTrace();
				if (stop == 0) {
					stop = 9;
				}
			}
			end(context, resolve, stop == 0 ? 1 : stop);
		}
	}
}
