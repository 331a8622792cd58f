/*
 * Stand-in for Baidu's splash ad (com.baidu.mobads.SplashAd): the ad service is not rebuilt. It
 * loads no ad and reports the failure to its listener, so the splash goes on.
 */
package com.baidu.mobads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.RelativeLayout;

public class SplashAd {
	public enum SplashType {
		REAL_TIME
	}

	public SplashAd(Activity activity, RelativeLayout parent, final SplashAdListener listener, String adPlaceId,
			boolean canClick, SplashType type) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onAdFailed("no ad");
			}
		});
	}
}
