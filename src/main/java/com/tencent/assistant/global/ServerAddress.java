package com.tencent.assistant.global;

/**
 * 协议服务器地址，按ConfigManager中的服务器类型选用（0正式，1、2测试）
 */
public final class ServerAddress {
	public static final String ADDRESS_DEFAULT = "http://sdk.superapp.oem/";
	public static final String ADDRESS_TYPE_1 = "http://test1.sdk.superapp.oem/";
	public static final String ADDRESS_TYPE_2 = "http://test2.sdk.superapp.oem/";

	private ServerAddress() {
	}
}
