package com.tencent.assistant.protocol.environment.model;

import com.tencent.assistant.protocol.jce.SuperAppSDK.DeviceInfo;
import com.tencent.assistant.protocol.jce.SuperAppSDK.HostAppInfo;
import com.tencent.assistant.protocol.jce.SuperAppSDK.ROMInfo;
import com.tencent.assistant.protocol.jce.SuperAppSDK.SDKInfo;

/**
 * What each request's head says about the device, the host app, the SDK and the system.
 */
public final class EnvDeviceInfo {
	public DeviceInfo deviceInfo;
	public HostAppInfo hostAppInfo;
	public SDKInfo sdkInfo;
	public ROMInfo romInfo;
}
