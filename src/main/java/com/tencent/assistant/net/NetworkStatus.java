package com.tencent.assistant.net;

/**
 * The network as NetworkHelper last detected it.
 */
public final class NetworkStatus {
	public NetworkType type = NetworkType.UN_DETECT;
	/** TelephonyManager's network type on a mobile network. */
	public int networkType;
	/** The carrier's MCC+MNC on a mobile network. */
	public String operator;
	public String ssid;
	public String bssid;
	/** Whether a mobile network goes through a proxy (WAP). */
	public boolean usingProxy;
}
