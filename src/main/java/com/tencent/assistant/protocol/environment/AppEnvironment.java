package com.tencent.assistant.protocol.environment;

import android.content.Context;
import android.net.Uri;

import com.oem.superapp.mid.util.MidUtils;
import com.tencent.assistant.global.GlobalManager;
import com.tencent.assistant.global.SdkInfoHelper;
import com.tencent.assistant.net.NetworkHelper;
import com.tencent.assistant.net.NetworkStatus;
import com.tencent.assistant.protocol.HttpClientFactory;
import com.tencent.assistant.protocol.environment.model.EnvDeviceInfo;
import com.tencent.assistant.protocol.environment.model.EnvHostInfo;
import com.tencent.assistant.protocol.jce.SuperAppSDK.NetInfo;
import com.tencent.assistant.protocol.jce.SuperAppSDK.RspHead;

import org.apache.http.impl.client.DefaultHttpClient;

/**
 * The protocol's environment: the server address, the request head's device facts, the shared
 * HTTP client, the auth timings, and the server clock from the last auth reply.
 * The server address is the one GlobalManager picks by the server type in ConfigManager.
 */
public final class AppEnvironment {
	private static AppEnvironment instance;
	private volatile EnvDeviceInfo deviceInfo;
	private DefaultHttpClient httpClient;

	private AppEnvironment() {
	}

	public static synchronized AppEnvironment getInstance() {
		if (instance == null) {
			instance = new AppEnvironment();
		}
		return instance;
	}

	public boolean isInitialized() {
		return deviceInfo != null;
	}

	/** Reads the device, host app, SDK and system facts for the request heads. */
	public synchronized void initialize() {
		EnvDeviceInfo info = new EnvDeviceInfo();
		info.deviceInfo = SdkInfoHelper.buildDeviceInfo();
		info.hostAppInfo = SdkInfoHelper.buildHostAppInfo();
		info.sdkInfo = SdkInfoHelper.buildSdkInfo();
		info.romInfo = SdkInfoHelper.buildRomInfo();
		deviceInfo = info;
	}

	public Context getContext() {
		return GlobalManager.self().getContext();
	}

	public EnvDeviceInfo getDeviceInfo() {
		return deviceInfo;
	}

	/** The server to send to, with the current network. */
	public EnvHostInfo getHostInfo() {
		String url = GlobalManager.self().getSeverAdress();
		EnvHostInfo info = new EnvHostInfo();
		info.url = url;
		info.host = Uri.parse(url).getHost();
		NetworkStatus status = NetworkHelper.getStatus();
		info.netInfo = new NetInfo();
		info.netInfo.networkType = status.networkType;
		info.netInfo.networkOperator = status.operator;
		info.netInfo.apn = status.type.name();
		info.netInfo.isWap = status.usingProxy;
		return info;
	}

	public synchronized DefaultHttpClient getHttpClient() {
		if (httpClient == null) {
			httpClient = HttpClientFactory.createHttpClient();
		}
		return httpClient;
	}

	/** How long a request may wait for auth, in seconds. */
	public int getTimeoutSeconds() {
		return 30;
	}

	/** How long after a failed auth no new one starts, in ms. */
	public long getAuthFailInterval() {
		return 30 * 1000L;
	}

	/** How long a successful auth stays valid, in ms. */
	public long getAuthValidDuration() {
		return 24 * 60 * 60 * 1000L;
	}

	/** Takes the server's clock from a successful auth reply. */
	public void saveAuthInfo(RspHead head, long startTime) {
		if (head != null && head.svrTimestamp > 0) {
			MidUtils.setServerTime(head.svrTimestamp);
		}
	}
}
