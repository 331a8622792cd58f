/*
 * Handles the back-button click on the download-center back bar. A click calls onBackPressed on
 * the stored activity and then recycles the shared BitmapCache; if the activity is null, nothing
 * happens.
 */
package com.tencent.assistant.oem.superapp.appwall.component;

import android.app.Activity;
import android.view.View;

import com.tencent.assistant.patch.PatchConfig;
import com.tencent.photon.parser.BitmapCache;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

final class BackClickListener implements View.OnClickListener {

	private Activity activity;

	BackClickListener(Activity parentActivity) {
		activity = parentActivity;
		if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.hackEnabled) {
			System.out.print(AntiLazyLoad.class);
		}
	}

	@Override
	public final void onClick(View view) {
		// The cache is recycled only after onBackPressed, and only when an activity was supplied.
		if (activity != null) {
			activity.onBackPressed();
			BitmapCache.getInstance().recycle();
		}
	}

}
