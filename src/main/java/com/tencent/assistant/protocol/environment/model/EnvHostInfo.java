package com.tencent.assistant.protocol.environment.model;

import com.tencent.assistant.protocol.jce.SuperAppSDK.NetInfo;

/**
 * Where protocol requests go: the server's URL and host, and the network they go out on.
 */
public final class EnvHostInfo {
	public String url;
	public String host;
	public NetInfo netInfo;
}
