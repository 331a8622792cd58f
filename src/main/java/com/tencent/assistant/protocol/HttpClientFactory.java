/*
 * Builds and configures the Apache HttpClient. createHttpClient sets pool limits and socket
 * options and registers http on 80 and https on 443 behind a thread-safe connection manager. It
 * then applies the proxy and timeouts and installs HttpRetryHandler and KeepAliveStrategy.
 * applyProxy and applyTimeouts read the current network on every call, so they can be reapplied to
 * an existing client. isTextResponse checks a response's Content-Type.
 */
package com.tencent.assistant.protocol;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;

import com.tencent.assistant.net.NetworkHelper;
import com.tencent.assistant.protocol.environment.AppEnvironment;

import org.apache.http.Header;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;

public final class HttpClientFactory {
	/**
	 * Read by HttpRetryHandler: once the execution count reaches this value, no further retry is
	 * made.
	 */
	static int maxRetryCount = 3;

	public static DefaultHttpClient createHttpClient() {
		BasicHttpParams basichttpparams = new BasicHttpParams();
		// The pool allows 100 connections in total and 50 per route. A caller waits at most 1000
		// ms for a pooled connection before the manager gives up.
		ConnManagerParams.setMaxTotalConnections(basichttpparams, 100);
		org.apache.http.conn.params.ConnManagerParams
				.setMaxConnectionsPerRoute(basichttpparams,
						new ConnPerRouteBean(50));
		ConnManagerParams.setTimeout(basichttpparams, 1000L);
		HttpProtocolParams.setUseExpectContinue(basichttpparams, false);
		// With stale checking off, a dead pooled connection shows up as an IOException during the
		// request, which HttpRetryHandler then judges.
		HttpConnectionParams.setStaleCheckingEnabled(basichttpparams, false);
		HttpConnectionParams.setSocketBufferSize(basichttpparams, 8192);
		SchemeRegistry schemeregistry = new SchemeRegistry();
		schemeregistry.register(new Scheme("http", PlainSocketFactory
				.getSocketFactory(), 80));
		schemeregistry.register(new Scheme("https", SSLSocketFactory
				.getSocketFactory(), 443));
		ThreadSafeClientConnManager threadsafeclientconnmanager = new ThreadSafeClientConnManager(
				basichttpparams, schemeregistry);
		DefaultHttpClient defaulthttpclient = new DefaultHttpClient(
				threadsafeclientconnmanager, basichttpparams);
		applyProxy(defaulthttpclient);
		applyTimeouts(defaulthttpclient);
		defaulthttpclient.setHttpRequestRetryHandler(new HttpRetryHandler());
		// Any Throwable while installing the keep-alive strategy is ignored, so a client is still
		// returned.
		try {
			defaulthttpclient.setKeepAliveStrategy(new KeepAliveStrategy());
		} catch (Throwable throwable) {
		}
		return defaulthttpclient;
	}

	public static void applyProxy(HttpClient httpclient) {
		Context context = AppEnvironment.getInstance().getContext();
		if (context == null) {
			return;
		}
		int i;
		try {
			// 0 is PackageManager.PERMISSION_GRANTED. Without the permission, or if the check
			// throws, the proxy setting is left untouched.
			i = context.checkCallingOrSelfPermission("android.permission.ACCESS_NETWORK_STATE");
		} catch (Exception exception3) {
			exception3.printStackTrace();
			i = -1;
		}
		if (i != 0) {
			return;
		}
		ConnectivityManager connectivitymanager = (ConnectivityManager) context
				.getSystemService("connectivity");
		int j = 0;
		try {
			NetworkInfo networkinfo = connectivitymanager
					.getActiveNetworkInfo();
			// Type 0 is ConnectivityManager.TYPE_MOBILE. A missing NetworkInfo or any failure also
			// leaves 0, so those cases are treated like mobile.
			j = networkinfo != null ? networkinfo.getType() : 0;
		} catch (Throwable throwable) {
		}
		if (j == 0) {
			String s = Proxy.getDefaultHost();
			int k = Proxy.getDefaultPort();
			// The system proxy is used only when both host and port are set; for example, a host
			// with port -1 falls through to clearing.
			if (s != null && k != -1) {
				HttpHost httphost = new HttpHost(s, k);
				httpclient.getParams().setParameter("http.route.default-proxy",
						httphost);
				return;
			}
		}
		// Every other case clears the default proxy, so a proxy set on an earlier call does not
		// remain after switching to Wi-Fi.
		httpclient.getParams().setParameter("http.route.default-proxy", null);
	}

	public static void applyTimeouts(HttpClient httpclient) {
		byte byte0;
		byte byte1;
		// Connect/read timeouts in seconds are: Wi-Fi 5/30, isTelecomNetwork 10/40, isCmccOrUnicom
		// 15/45, otherwise 10/30. They are multiplied by 1000 below, e.g. 15 becomes 15000 ms.
		if (NetworkHelper.isWifi()) {
			byte1 = 30;
			byte0 = 5;
		} else if (NetworkHelper.isTelecomNetwork()) {
			byte1 = 40;
			byte0 = 10;
		} else if (NetworkHelper.isCmccOrUnicom()) {
			byte1 = 45;
			byte0 = 15;
		} else {
			byte1 = 30;
			byte0 = 10;
		}
		httpclient.getParams().setParameter("http.connection.timeout",
				byte0 * 1000);
		httpclient.getParams().setParameter("http.socket.timeout", byte1 * 1000);
	}

	public static boolean isTextResponse(HttpResponse httpresponse) {
		Header aheader[] = httpresponse.getHeaders("Content-Type");
		String s = null;
		if (aheader != null && aheader.length > 0) {
			Header aheader1[] = aheader;
			int i = aheader1.length;
			// Only the first header whose name matches case-insensitively is used.
			for (int j = 0; j < i; j++) {
				Header header = aheader1[j];
				if (header.getName().equalsIgnoreCase("Content-Type")) {
					s = header.getValue();
					break;
				}
			}

		}
		// A missing header or a value such as application/json gives false, while text/html gives
		// true. The prefix match on the value is case-sensitive.
		return s != null && s.startsWith("text");
	}
}
