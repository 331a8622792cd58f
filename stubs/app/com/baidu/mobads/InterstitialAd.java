/*
 * Stand-in for Baidu's interstitial ad (com.baidu.mobads.InterstitialAd): the ad service is not
 * rebuilt. Loading finds no ad and reports the failure; no ad is ever ready or shown.
 */
package com.baidu.mobads;

import android.app.Activity;

public class InterstitialAd {
	private InterstitialAdListener listener;

	public InterstitialAd(Activity activity, String adPlaceId) {
	}

	public void setListener(InterstitialAdListener listener) {
		this.listener = listener;
	}

	public void loadAd() {
		if (listener != null) {
			listener.onAdFailed("no ad");
		}
	}

	public boolean isAdReady() {
		return false;
	}

	public void showAd(Activity activity) {
	}
}
