/*
 * Carries one decoded bitmap back to the callback of the ImageLoadTask that produced it.
 * ImageLoadTask posts this runnable to the main handler, so onImageLoaded runs on the UI thread.
 */
package com.tencent.assistant.oem.superapp.js.component;

import android.graphics.Bitmap;

import com.tencent.assistant.patch.PatchConfig;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

final class ImageLoadResultTask implements Runnable {
	private ImageLoadTask task;
	private Bitmap bitmap;

	ImageLoadResultTask(ImageLoadTask imageLoadTask, Bitmap bitmap) {
		this.task = imageLoadTask;
		this.bitmap = bitmap;
		if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.preventVerify) {
			System.out.print(AntiLazyLoad.class);
		}
	}

	@Override
	public final void run() {
		// A task built without a callback simply drops the bitmap.
		if (task.callback != null) {
			task.callback.onImageLoaded(bitmap);
		}
	}
}
