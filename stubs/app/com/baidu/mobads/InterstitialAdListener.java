/*
 * Stand-in for Baidu's interstitial ad listener (com.baidu.mobads.InterstitialAdListener).
 */
package com.baidu.mobads;

public interface InterstitialAdListener {
	void onAdReady();

	void onAdPresent();

	void onAdFailed(String reason);

	void onAdDismissed();

	void onAdClick(InterstitialAd ad);
}
