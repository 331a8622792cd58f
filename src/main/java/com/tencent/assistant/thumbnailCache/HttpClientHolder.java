/*
 * Lazily creates one shared DefaultHttpClient per holder. Both accessors lock the holder, so
 * creating the client and reconfiguring it never overlap.
 */
package com.tencent.assistant.thumbnailCache;

import com.tencent.assistant.patch.PatchConfig;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

import com.tencent.assistant.protocol.HttpClientFactory;

import org.apache.http.impl.client.DefaultHttpClient;

public final class HttpClientHolder {
	private DefaultHttpClient httpClient;
	
	public HttpClientHolder() {
		super();
		if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.verifyEnabled) {
			System.out.print(AntiLazyLoad.class);
		}
	}

	public final synchronized DefaultHttpClient getHttpClient() {
		if(httpClient == null)
			httpClient = HttpClientFactory.createHttpClient();
		return httpClient;
	}
	
	/**
	 * Applies proxy and timeout settings again to the existing client instead of replacing it, so
	 * callers already holding it keep the same object. If there is no client yet, it creates one.
	 */
	public final synchronized void resetHttpClient() {
		if(httpClient != null) {
			HttpClientFactory.applyProxy(httpClient);
			HttpClientFactory.applyTimeouts(httpClient);
		} else
			httpClient = HttpClientFactory.createHttpClient();
	}
}
