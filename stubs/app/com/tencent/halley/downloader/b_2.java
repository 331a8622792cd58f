/*
 * Stand-in for com.tencent.halley.downloader.b_2 (a halley download task): an HTTP GET of its
 * URL into dir/fileName, resumed with a Range request from the part already on disk
 * (fileName + ".tmp", renamed when complete), with progress callbacks to its listener.
 */
package com.tencent.halley.downloader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicInteger;

public final class b_2 implements Runnable {
	static final int PENDING = 0;
	static final int STARTED = 1;
	static final int PAUSED = 2;
	static final int COMPLETED = 3;
	static final int FAILED = 4;
	static final int DELETED = 5;

	private static final AtomicInteger nextId = new AtomicInteger(1);

	private final a downloader;
	private final String id;
	private final String key;
	private final String url;
	private final File file;
	private final File partFile;
	private final c_2 listener;

	volatile int status = PAUSED;
	private volatile long totalLength;
	private volatile long receivedLength;
	private volatile long speed;
	private volatile int failCode;
	private volatile String failMessage = "";

	b_2(a downloader, String key, String url, String dir, String fileName, c_2 listener) {
		this.downloader = downloader;
		this.id = String.valueOf(nextId.getAndIncrement());
		this.key = key;
		this.url = url;
		this.file = new File(dir, fileName);
		this.partFile = new File(dir, fileName + ".tmp");
		this.listener = listener;
		this.receivedLength = partFile.length();
	}

	/** Task id. */
	public String b() {
		return id;
	}

	/** The caller's key. */
	public String c() {
		return key;
	}

	/** Total length in bytes, 0 while unknown. */
	public long e() {
		return totalLength;
	}

	/** Bytes received. */
	public long f() {
		return receivedLength;
	}

	/** Percent received, 0 to 100. */
	public int g() {
		return totalLength > 0 ? (int) (receivedLength * 100 / totalLength) : 0;
	}

	/** Pauses; the listener hears d() once the download stops. */
	public void k() {
		boolean wasPending;
		synchronized (this) {
			if (status != PENDING && status != STARTED) {
				return;
			}
			wasPending = status == PENDING;
			status = PAUSED;
		}
		if (wasPending) {
			listener.d(this);
		}
	}

	/** Resumes a paused or failed task; false when it is running, waiting, done or deleted. */
	public boolean l() throws com.tencent.halley.downloader.exceptions.a {
		synchronized (this) {
			if (status != PAUSED && status != FAILED) {
				return false;
			}
		}
		queue();
		return true;
	}

	/** Running or waiting to run. */
	public boolean m() {
		return status == STARTED || status == PENDING;
	}

	/** Waiting for a download thread. */
	public boolean n() {
		return status == PENDING;
	}

	/** Finished for good: completed or deleted. */
	public boolean o() {
		return status == COMPLETED || status == DELETED;
	}

	/** Failure code, 0 when none: -1 for a network or file error, minus the HTTP status for a bad reply. */
	public int p() {
		return failCode;
	}

	public String q() {
		return failMessage;
	}

	/** Speed in bytes per second. */
	public long r() {
		return speed;
	}

	synchronized void queue() throws com.tencent.halley.downloader.exceptions.a {
		if (status == DELETED) {
			throw new com.tencent.halley.downloader.exceptions.a("task " + id + " was deleted");
		}
		if (status == PENDING || status == STARTED) {
			return;
		}
		status = PENDING;
		downloader.pool.execute(this);
	}

	void delete(boolean deleteFile) {
		status = DELETED;
		if (deleteFile) {
			partFile.delete();
			file.delete();
		}
	}

	@Override
	public void run() {
		synchronized (this) {
			if (status != PENDING) {
				return;
			}
			status = STARTED;
			failCode = 0;
			failMessage = "";
		}
		listener.f(this);
		HttpURLConnection connection = null;
		try {
			receivedLength = partFile.length();
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(30000);
			connection.setReadTimeout(30000);
			if (receivedLength > 0) {
				connection.setRequestProperty("Range", "bytes=" + receivedLength + "-");
			}
			int code = connection.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
				fail(-code, "HTTP " + code + " for " + url);
				return;
			}
			boolean append = code == HttpURLConnection.HTTP_PARTIAL;
			if (!append) {
				receivedLength = 0;
			}
			long length = connection.getContentLength();
			totalLength = length < 0 ? 0 : receivedLength + length;
			listener.b(this);
			partFile.getParentFile().mkdirs();
			InputStream in = connection.getInputStream();
			FileOutputStream out = new FileOutputStream(partFile, append);
			try {
				byte[] buffer = new byte[8192];
				long lastTime = System.currentTimeMillis();
				long lastBytes = receivedLength;
				int n;
				while (status == STARTED && (n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
					receivedLength += n;
					long now = System.currentTimeMillis();
					if (now - lastTime >= downloader.progressInterval) {
						speed = (receivedLength - lastBytes) * 1000 / (now - lastTime);
						lastTime = now;
						lastBytes = receivedLength;
						listener.e(this);
					}
				}
			} finally {
				out.close();
				in.close();
			}
			if (status == PAUSED) {
				listener.d(this);
			} else if (status == STARTED) {
				if (totalLength == 0) {
					totalLength = receivedLength;
				}
				if (receivedLength != totalLength || !partFile.renameTo(file)) {
					fail(-1, "incomplete download of " + url);
					return;
				}
				status = COMPLETED;
				listener.e(this);
				listener.a(this);
			}
		} catch (IOException e) {
			if (status == STARTED) {
				fail(-1, e.toString());
			} else if (status == PAUSED) {
				listener.d(this);
			}
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	private void fail(int code, String message) {
		synchronized (this) {
			if (status != STARTED) {
				return;
			}
			status = FAILED;
			failCode = code;
			failMessage = message;
		}
		listener.c(this);
	}
}
