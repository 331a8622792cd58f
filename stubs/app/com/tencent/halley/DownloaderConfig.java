/*
 * Stand-in for com.tencent.halley.DownloaderConfig (the halley download library's settings).
 */
package com.tencent.halley;

public final class DownloaderConfig {
	/** Downloads that run at the same time; the others wait. */
	public final int maxTaskNum;

	/** The second value is the connections per download; this stand-in uses one. */
	public DownloaderConfig(int maxTaskNum, int maxThreadNum) {
		this.maxTaskNum = maxTaskNum;
	}
}
