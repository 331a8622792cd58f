/*
 * Decodes one asset path through the page's asset loader on whatever thread runs this runnable. It
 * then posts an ImageLoadResultTask to the main handler, so the callback receives the bitmap on
 * the UI thread. Only the bitmap reference crosses between the two threads.
 */
package com.tencent.assistant.oem.superapp.js.component;

import android.graphics.Bitmap;

import com.tencent.assistant.patch.PatchConfig;
import com.tencent.assistant.utils.HandlerUtils;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

final class ImageLoadTask implements Runnable {
	private SDKErrorPage2.AssertImgLoader loader;
	private String path;
	/**
	 * Package-visible so ImageLoadResultTask can read it; it may be null.
	 */
	final SDKErrorPage2.AssertImgLoader.LoadCallback callback;

	ImageLoadTask(SDKErrorPage2.AssertImgLoader assertImgLoader, String string,
			SDKErrorPage2.AssertImgLoader.LoadCallback loadCallback) {
		this.loader = assertImgLoader;
		this.path = string;
		this.callback = loadCallback;
		if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.preventVerify) {
			System.out.print(AntiLazyLoad.class);
		}
	}

	@Override
	public final void run() {
		Bitmap bitmap = loader.decodeAsset(path);
		HandlerUtils.getMainHandler().post(new ImageLoadResultTask(this, bitmap));
	}
}
