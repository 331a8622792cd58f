/*
 * Runs on the shared image thread and looks up a thumbnail for the view's current URL and type
 * code in ThumbnailManager, registering the view as the thumbnail listener. Without an invalidater
 * it posts an ImageApplyTask to the main handler to show the result. With one, it only records a
 * usable bitmap in mBitmap, and only while the URL still matches.
 */
package com.tencent.assistant.component.txscrollview;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.tencent.assistant.component.invalidater.ViewInvalidateListener;
import com.tencent.assistant.component.invalidater.ViewInvalidateMessage;
import com.tencent.assistant.component.invalidater.ViewInvalidater;
import com.tencent.assistant.patch.PatchConfig;
import com.tencent.assistant.thumbnailCache.ThumbnailManager;
import com.tencent.assistant.utils.HandlerUtils;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

import java.util.HashMap;

final class ImageLoadTask implements Runnable {

	final TxImageView imageView;
	ImageLoadTask(TxImageView iv) {
		imageView = iv;
		if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.enabled) {
			System.out.print(AntiLazyLoad.class);
		}
	}
	
	@Override
	public final void run() {
		final String url;

		// A null or empty URL is turned into an empty string before the lookup.
		if (TextUtils.isEmpty(imageView.mImageUrlString)) {
			url = "";
		} else {
			url = imageView.mImageUrlString;
		}

		// The view is passed as the ThumbnailListener, whose completion callback feeds
		// ImageHandler. The bitmap returned here may be null, and both branches below allow for
		// that.
		Bitmap bmp = ThumbnailManager.getInstance().getThumbnail(url, imageView.mImageType.getCode(), imageView.self);

		/** Invalidater通知模式 */
		if (imageView.invalidater != null) {
			// The URL is read again because the view may have been rebound while the lookup ran. A
			// stale or empty URL drops the result without touching mBitmap.
			if (TextUtils.isEmpty(url) || !url.equals(imageView.mImageUrlString)) {
				return;
			}
			
			// A null or recycled bitmap leaves mBitmap as it was, which is null after a fresh
			// updateImageView.
			if (bmp != null && !bmp.isRecycled()) {
				imageView.mBitmap = bmp;
			}
			ViewInvalidateMessage msg = new ViewInvalidateMessage(0);
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("URL", url);
			params.put("TYPE", imageView.mImageType.getCode());
			msg.params = params;
			ViewInvalidater handler = imageView.invalidateHandler;
			ViewInvalidateListener listener = imageView.invalidater;
			return;

		} else {
			/** 主线程回调模式 */
			HandlerUtils.getMainHandler().post(new ImageApplyTask(this, url, bmp));
	
		}

	}

	

}
