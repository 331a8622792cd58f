/*
 * Returns the DefaultHttpClient held by the AppEnvironment singleton. The lock is on this holder
 * instance, so it serialises callers of this one holder only.
 */
package com.tencent.assistant.protocol;

import com.tencent.assistant.patch.PatchConfig;
import com.tencent.assistant.protocol.environment.AppEnvironment;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

import org.apache.http.impl.client.DefaultHttpClient;

public final class HttpClientHolder {
	public HttpClientHolder() {
		if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.preventVerify) {
			System.out.print(AntiLazyLoad.class);
		}
	}

	public final synchronized DefaultHttpClient getHttpClient() {
		return AppEnvironment.getInstance().getHttpClient();
	}
}
