/*
 * Performs the deferred list refresh for one DownloadCenterView when it receives message code 2.
 */
package com.tencent.assistant.oem.superapp.appwall.component;

import android.os.Handler;
import android.os.Message;

import com.tencent.assistant.patch.PatchConfig;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

final class RefreshHandler extends Handler {

	private DownloadCenterView owner;

	RefreshHandler(DownloadCenterView owner) {
		this.owner = owner;
		if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.hackEnabled) {
			System.out.print(AntiLazyLoad.class);
		}
	}

	@Override
	public final void handleMessage(Message msg) {
		// Only code 2 is acted on: it notifies the adapter that its data changed, then re-expands
		// every group. Other codes are ignored.
		switch (msg.what) {
		default:
			break;
		case 2:
			com.tencent.bugly.crashreport.crash.jni.d.c("DownloadCenter", ">>REFRESH_DATA:");
			owner.adapter.notifyDataSetChanged();
			owner.expandAllGroups();
		}
	}

}
