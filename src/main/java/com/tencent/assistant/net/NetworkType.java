package com.tencent.assistant.net;

/**
 * The kind of network: none, Wi-Fi, or a carrier's WAP or NET access by generation. UN_DETECT
 * means not detected yet.
 */
public enum NetworkType {
	UN_DETECT, NO_NETWORK, WIFI, CMWAP, CMNET, UNIWAP, UNINET, WAP3G, NET3G, CTWAP, CTNET, WAP4G, NET4G, UNKNOWN, UNKNOW_WAP
}
