/*
 * Main-thread step posted by ImageLoadTask to put a loaded bitmap into the task's view. It falls
 * back to the default bitmap when the result no longer fits. In every case it then marks the load
 * finished and notifies the view.
 */
package com.tencent.assistant.component.txscrollview;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.tencent.assistant.manager.PatchErrorReporter;
import com.tencent.assistant.patch.PatchConfig;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

final class ImageApplyTask implements Runnable {
	private ImageLoadTask loader;
	private String url;
	private Bitmap bitmap;
	
	ImageApplyTask(ImageLoadTask task, String url, Bitmap bitmap) {
		this.loader = task;
		this.url = url;
		this.bitmap = bitmap;
		if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.enabled) {
			System.out.print(AntiLazyLoad.class);
		}
	}
	
	@Override
	public final void run()
	{
		try {
			// The loaded bitmap is shown only if its URL is non-empty, still equals the view's
			// current URL, and the bitmap is non-null and not recycled. For example, a view
			// rebound from URL a to URL b before this runs gets the default bitmap, not a's image.
			if(TextUtils.isEmpty(url) || !url.equals(loader.imageView.mImageUrlString) || bitmap == null || bitmap.isRecycled())
				loader.imageView.setImageBitmap(loader.imageView.mDefaultBmp);
			else loader.imageView.setImageBitmap(bitmap);
		} catch (Throwable ex) {
			// A Throwable from setting the bitmap only triggers releaseMemory, and the finish
			// steps below still run.
			PatchErrorReporter.getInstance().releaseMemory();
		}
		
		// The load is marked finished even when the default bitmap was shown. The listener call
		// returns early on a null bitmap.
		loader.imageView.mIsLoadFinish = true;
		loader.imageView.onImageLoadFinishCallListener(bitmap);
	}

}
