/*
 * Decides whether Apache HttpClient re-executes a request after an IOException, using
 * HttpClientFactory.maxRetryCount as the upper bound.
 */
package com.tencent.assistant.protocol;

import com.tencent.assistant.patch.PatchConfig;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

import java.io.IOException;

import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.NoHttpResponseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.protocol.HttpContext;

final class HttpRetryHandler implements HttpRequestRetryHandler {
	public final boolean retryRequest(IOException ioexception, int i,
			HttpContext httpcontext) {

		boolean flag = true;
		// i is the number of executions so far. With a limit of 3, failures on the first and
		// second execution may retry, and the third stops.
		if (i >= HttpClientFactory.maxRetryCount) {
			flag = false;
		} else if (ioexception instanceof NoHttpResponseException) {
			flag = true;
		} else if (ioexception instanceof ClientProtocolException) {
			flag = flag;
		} else {
			// Other errors are logged and retried, except for requests that carry an entity, such
			// as POST. Their body may already have been sent.
			com.tencent.bugly.crashreport.crash.jni.d.d("HttpRetryHandler", "HttpClient Excpetion:" + ioexception);
			if ((httpcontext.getAttribute("http.request") instanceof HttpEntityEnclosingRequest))
				flag = false;
		}
		return flag;
	}

	HttpRetryHandler() {
		if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.preventVerify) {
			System.out.print(AntiLazyLoad.class);
		}
	}
}
