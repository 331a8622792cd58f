/*
 * Stand-in for Baidu's splash ad listener (com.baidu.mobads.SplashAdListener).
 */
package com.baidu.mobads;

public interface SplashAdListener {
	void onAdFailed(String reason);

	void onAdDismissed();

	void onAdPresent();

	void onAdClick();
}
