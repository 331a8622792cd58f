/*
 * Listener given to MidApi.init that only logs the outcome: the MID it received at debug level, or
 * the error code and message at error level. The GlobalManager passed to the constructor is not
 * stored.
 */
package com.tencent.assistant.global;

import android.util.Log;

import com.oem.superapp.mid.api.MidListener;
import com.tencent.assistant.patch.PatchConfig;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

final class MidCallback implements MidListener {

	/* package */MidCallback(GlobalManager globalManager) {
		if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.antiLazyLoadEnabled) {
			System.out.print(AntiLazyLoad.class);
		}
	}

	@Override
	public void onSuccess(Object mid) {
		Log.d("MID", "get mid from midService:" + mid);
	}

	@Override
	public void onFailure(int errorCode, String msg) {
		Log.e("MID", "get mid failed, error code:" + errorCode + " ,msg:" + msg);
	}
}
