/*
 * Downloads one URL to a local file when run and reports through a DownloadOnListening callback.
 * run calls downloadStart, then onDowTask, which asks the server for the content length, skips the
 * transfer when the local file already has that length, and otherwise streams the body into the
 * file. A missing length, a stream that cannot be opened or an IOException ends in downloadFail; a
 * finished or already complete file ends in downloadSuccess. openFile is a separate static helper
 * that hands an APK file to the system installer.
 */
package com.app.wall.down;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.app.wall.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class DownloadThread extends Thread {

	/**
	 * Passed back unchanged in downloadSuccess.
	 */
	public int location;
	public String path; // 下载到保存到的文件的路径
	public String url;
	public DownloadOnListening downloadOnListion;

	public DownloadThread(String url, String path, int location,
			DownloadOnListening downloadOnListening) {
		this.location = location;
		this.url = url;
		this.path = path;
		this.downloadOnListion = downloadOnListening;
	}

	@Override
	public void run() {
		LogUtil.i("开始进行任务");
		// 设置开始下载
		downloadOnListion.downloadStart();
		// downloadStart runs before any network work, so the listener's notification exists before
		// the first progress callback.
		onDowTask(url, path);
	}

	/**
	 * @Description: 将url文件下载到path，本地文件已完整时直接回调成功
	 */
	public void onDowTask(String url, String path) {
		int page = -1;
		try {
			page = getContentLength(url);
			// A negative length, such as the -1 returned when no Content-Length header is sent,
			// fails the download before the file is touched.
			if (page < 0) {
				downloadOnListion.downloadFail();
			} else {
				File file = new File(path);
				// A file whose length equals the reported size counts as done; any other length,
				// including a missing file at 0, is downloaded again from the start and
				// overwritten.
				if (file.length() == page) {
					// 下载成功
					downloadOnListion.downloadSuccess(location, path);
				} else {
					InputStream inStream = getStreamFromNetwork(url);
					if (inStream == null) {
						downloadOnListion.downloadFail();
					} else {
						// 读取缓冲区
						byte[] buffer = new byte[12 * 1024];
						// 创建本地文件输出流
						FileOutputStream fos = new FileOutputStream(file);
						int length = -1;
						int pos = 0;
						int percent = 0;
						while ((length = inStream.read(buffer)) != -1) {
							fos.write(buffer, 0, length);
							pos += length;
							// Percent written so far in int arithmetic; e.g. pos 300000 of page
							// 1000000 gives 30.
							int current = pos * 100 / page;
							// Reports on the first chunk, then whenever current exceeds percent by
							// more than 3, while percent advances by 3 each time; e.g. percent 0
							// reports and becomes 3, then current 7 reports and percent becomes 6.
							if (percent == 0 || current - 3 > percent) {
								percent += 3;
								downloadOnListion.downloadProgress(page,
										file.length());
							}
							// Stops once the file grows past the reported length, and the loop
							// still ends in success.
							if (file.length() > page) {
								break;
							}
						}
						// Both streams are closed before the success callback, so the listener
						// opens a fully written file.
						fos.close();
						inStream.close();
						// 下载成功
						downloadOnListion.downloadSuccess(location, path);
					}
				}

			}
		} catch (IOException e) {
			downloadOnListion.downloadFail();
		}

	}

	/**
	 * Opens a separate GET connection only to read Content-Length; a URL that already has a query
	 * gets &do=getfilesize appended.
	 */
	public int getContentLength(String path) throws MalformedURLException, IOException {
		HttpURLConnection conn;
		int length = -1;
		// 避免dowload
		if (path.contains("?")) {
			conn = (HttpURLConnection) new URL(path + "&do=getfilesize").openConnection();
		} else {
			conn = (HttpURLConnection) new URL(path).openConnection();
		}

		conn.setRequestMethod("GET"); // 设置请求类型
		conn.setConnectTimeout(30000);
		conn.connect();
		length = conn.getContentLength(); // 当conn的header中没有Content-Length字段时，返回-1
		conn.disconnect();
		return length;
	}

	/**
	 * Returns null instead of throwing when the connection or stream cannot be opened, which
	 * onDowTask treats as failure.
	 */
	public InputStream getStreamFromNetwork(String imageUri) {
		InputStream inStream = null;

		try {
			HttpURLConnection conn = createConnection(imageUri);
			inStream = conn.getInputStream();
		} catch (IOException e) {

		}

		return inStream;
	}

	public HttpURLConnection createConnection(String url) throws IOException {

		URL url1 = new URL(url);
		HttpURLConnection conn = (HttpURLConnection) url1.openConnection();
		// Connect timeout is 5 seconds here against 30 seconds in getContentLength.
		conn.setConnectTimeout(5 * 1000);
		conn.setRequestMethod("GET");
		return conn;
	}

	/**
	 * FLAG_ACTIVITY_NEW_TASK lets this start the installer from a non-activity context such as a
	 * service.
	 */
	public static void openFile(Context context, File file) {

		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);

		String type = "application/vnd.android.package-archive";
		/* 设置intent的file与MimeType */
		intent.setDataAndType(Uri.fromFile(file), type);
		context.startActivity(intent);
	}

	/**
	 * 下载监听
	 */
	public interface DownloadOnListening {
		// 下载开始
		void downloadStart();

		// 下载进度
		void downloadProgress(long contentLength, long progress);

		// 下载成功
		void downloadSuccess(int location, String path);

		// 下载失败
		void downloadFail();
	}
}
