/*
 * Keep-alive policy for the client from HttpClientFactory. It uses the duration the base strategy
 * reads from the response, with a 30-second fallback.
 */
package com.tencent.assistant.protocol;

import com.tencent.assistant.patch.PatchConfig;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

import org.apache.http.HttpResponse;
import org.apache.http.impl.client.DefaultConnectionKeepAliveStrategy;
import org.apache.http.protocol.HttpContext;

final class KeepAliveStrategy extends DefaultConnectionKeepAliveStrategy {
	@Override
	public final long getKeepAliveDuration(HttpResponse httpresponse,
			HttpContext httpcontext) {
		long l = super.getKeepAliveDuration(httpresponse, httpcontext);
		// -1 from the base class means the response gave no timeout. For example, "Keep-Alive:
		// timeout=5" yields 5000 ms, while no header yields 30000 ms instead of keeping the
		// connection indefinitely.
		return l != -1L ? l : 30000L;
	}

	KeepAliveStrategy() {
		if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.preventVerify) {
			System.out.print(AntiLazyLoad.class);
		}
	}
}
