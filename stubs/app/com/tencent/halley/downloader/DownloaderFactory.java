/*
 * Stand-in for com.tencent.halley.downloader.DownloaderFactory (makes the one halley downloader).
 */
package com.tencent.halley.downloader;

import com.tencent.halley.DownloaderConfig;

public final class DownloaderFactory {
	private static a downloader;

	private DownloaderFactory() {
	}

	public static synchronized void a(DownloaderConfig config) {
		if (downloader == null) {
			downloader = new a(config.maxTaskNum);
		}
	}

	public static synchronized a getDownloader() {
		if (downloader == null) {
			downloader = new a(2);
		}
		return downloader;
	}
}
