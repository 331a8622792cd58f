/*
 * Classifies the device's current connection into a NetworkType and caches the result in a static
 * NetworkStatus. Readers such as isWifi(), isCmccOrUnicom() and isTelecomNetwork() go through
 * getStatus(), which runs detection only while the cached type is UN_DETECT. After that, the cache
 * changes only when refreshStatus() is called. Detection asks ConnectivityManager for the active
 * network and fills SSID/BSSID for Wi-Fi. For other connections it combines the SIM operator code,
 * the telephony network type and whether a default proxy host is set. networkAvailable is a
 * separate static flag written as a side effect of detection.
 */
package com.tencent.assistant.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.tencent.assistant.global.GlobalManager;

public final class NetworkHelper {
	/**
	 * Starts true and is written only by detectStatus, so it reflects the most recent detection.
	 */
	private static boolean networkAvailable = true;
	private static NetworkStatus cachedStatus = new NetworkStatus();

	/**
	 * 是否有可用网络连接。即便未连接到网络，但处于飞行模式，移动网络也不可用，此时应返回false
	 */
	public static boolean isNetworkAvailable() {
		// Once a type is cached this does not re-check connectivity; callers needing a fresh
		// answer must call refreshStatus() first.
		if (cachedStatus.type == NetworkType.UN_DETECT) {
			refreshStatus();
		}
		return networkAvailable;
	}

	public static boolean isWifi() {
		return getNetworkType() == NetworkType.WIFI;
	}

	/**
	 * 是否为中国移动或中国联通网络。此处不区分WAP/NET
	 */
	public static boolean isCmccOrUnicom() {
		NetworkType tempType = getNetworkType();
		return tempType == NetworkType.CMNET || tempType == NetworkType.CMWAP
				|| tempType == NetworkType.UNINET
				|| tempType == NetworkType.UNIWAP;
	}

	/**
	 * 是否为中国电信网络或3G网络
	 */
	public static boolean isTelecomNetwork() {
		NetworkType tempType = getNetworkType();
		return tempType == NetworkType.CTWAP || tempType == NetworkType.CTNET
				|| tempType == NetworkType.WAP3G
				|| tempType == NetworkType.NET3G;
	}

	public static NetworkStatus getStatus() {
		if (cachedStatus.type == NetworkType.UN_DETECT) {
			refreshStatus();
		}
		return cachedStatus;
	}

	/**
	 * 获取网络类型
	 */
	public static NetworkType getNetworkType() {
		return getStatus().type;
	}

	public static void refreshStatus() {
		cachedStatus = detectStatus(GlobalManager.self().getContext());
	}

	@SuppressWarnings("deprecation")
	private static NetworkStatus detectStatus(Context context) {
		NetworkStatus status = new NetworkStatus();
		NetworkInfo ni = null;
		try {
			ConnectivityManager manager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			ni = manager != null ? manager.getActiveNetworkInfo()
					: null;
			// No active network, or one reported unavailable, ends detection as NO_NETWORK with
			// networkAvailable cleared.
			if (ni == null || !ni.isAvailable()) {
				networkAvailable = false;
				status.type = NetworkType.NO_NETWORK;
				return status;
			}
		} catch (Throwable e) {
			// ignore this exception
		}
		// Also reached when querying connectivity threw, with ni possibly null, which sends
		// detection down the mobile branch below.
		networkAvailable = true;
		if (ni != null && ni.getType() == ConnectivityManager.TYPE_WIFI) {
			status.type = NetworkType.WIFI;
			WifiManager mgr = (WifiManager) GlobalManager.self().getContext()
					.getSystemService(Context.WIFI_SERVICE);
			if (mgr != null) {
				try {
					WifiInfo info = mgr.getConnectionInfo();
					if (info != null) {
						status.bssid = info.getBSSID();
						status.ssid = info.getSSID();
					}
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		} else {
			status = new NetworkStatus();
			// A non-empty system default proxy host is treated as a WAP-style connection and
			// selects the *WAP variant of each type.
			boolean wap = TextUtils.isEmpty(Proxy.getDefaultHost()) ? false
					: true;
			status.usingProxy = wap;
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			status.operator = tm.getNetworkOperator();
			int networkType = tm.getNetworkType();
			status.networkType = networkType;
			// Stays -1 for an empty operator code or one not listed below, which falls to the
			// default case giving UNKNOWN or UNKNOW_WAP; carriers 0, 1 and 2 select the CM*, UNI*
			// and CT* families.
			int carrier = -1;
			if (!TextUtils.isEmpty(status.operator)) {
				if (status.operator.equals("46000")
						|| status.operator.equals("46002")
						|| status.operator.equals("46007")) {
					carrier = 0;
				} else if (status.operator.equals("46001")) {
					carrier = 1;
				} else if (status.operator.equals("46003")) {
					carrier = 2;
				}
			}
			switch (carrier) {
			case 0:
				// Network type 13 maps to the 4G types in every carrier branch. For example,
				// operator 46001 with networkType 3 and no proxy gives carrier 1 and then NET3G.
				switch (networkType) {
				case 1:
				case 2:
				case 16:
					if (wap) {
						status.type = NetworkType.CMWAP;
					} else {
						status.type = NetworkType.CMNET;
					}
					break;
				case 13:
					if (wap) {
						status.type = NetworkType.WAP4G;
					} else {
						status.type = NetworkType.NET4G;
					}
					break;
				default:
					if (wap) {
						status.type = NetworkType.UNKNOW_WAP;
					} else {
						status.type = NetworkType.UNKNOWN;
					}
				}
				break;
			case 1:
				switch (networkType) {
				case 1:
				case 2:
					if (wap) {
						status.type = NetworkType.UNIWAP;
					} else {
						status.type = NetworkType.UNINET;
					}
					break;
				case 3:
				case 8:
				case 10:
				case 15:
					if (wap) {
						status.type = NetworkType.WAP3G;
					} else {
						status.type = NetworkType.NET3G;
					}
					break;
				case 13:
					if (wap) {
						status.type = NetworkType.WAP4G;
					} else {
						status.type = NetworkType.NET4G;
					}
					break;
				default:
					if (wap) {
						status.type = NetworkType.UNKNOW_WAP;
					} else {
						status.type = NetworkType.UNKNOWN;
					}
					break;
				}
				break;
			case 2:
				switch (networkType) {
				case 13:
					if (wap) {
						status.type = NetworkType.WAP4G;
					} else {
						status.type = NetworkType.NET4G;
					}
					break;
				// Every type other than 13, including unrecognised ones, counts as CTWAP/CTNET for
				// this carrier.
				default:
					if (wap) {
						status.type = NetworkType.CTWAP;
					} else {
						status.type = NetworkType.CTNET;
					}
					break;
				}
				break;

			default:
				if (wap) {
					status.type = NetworkType.UNKNOW_WAP;
				} else {
					status.type = NetworkType.UNKNOWN;
				}
				break;
			}
		}
		return status;
	}

}
