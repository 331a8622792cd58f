/*
 * Stand-in for GDT's native ad data (com.qq.e.ads.nativ.NativeADDataRef): the interface the app's
 * ad rows read.
 */
package com.qq.e.ads.nativ;

import android.view.View;

public interface NativeADDataRef {
	String getImgUrl();

	String getTitle();

	String getDesc();

	int getAPPStatus();

	int getAPPScore();

	int getProgress();

	String getIconUrl();

	long getDownloadCount();

	boolean isAPP();

	double getAPPPrice();

	void onExposured(View view);

	void onClicked(View view);
}
