/*
 * Handler built in each TxImageView's constructor, so it runs on the looper of the thread that
 * created that view. thumbnailRequestCompleted sends it every request with a usable bitmap. Case 0
 * applies such a result only while its type and URL still match the view. Without an invalidater
 * it also marks the load finished and notifies the view.
 */
package com.tencent.assistant.component.txscrollview;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.tencent.assistant.component.invalidater.ViewInvalidateListener;
import com.tencent.assistant.component.invalidater.ViewInvalidateMessage;
import com.tencent.assistant.component.invalidater.ViewInvalidater;
import com.tencent.assistant.manager.PatchErrorReporter;
import com.tencent.assistant.patch.PatchConfig;
import com.tencent.assistant.thumbnailCache.ThumbnailRequest;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

import java.util.HashMap;

/**
 * what 0 carries a ThumbnailRequest. Any other what queues a new load on the image thread.
 */
final class ImageHandler extends Handler {
	private TxImageView imageView;
	
	ImageHandler(TxImageView iv) {
		imageView = iv;
		if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.enabled) {
			System.out.print(AntiLazyLoad.class);
		}
	}
	
	@Override
	public final void handleMessage(Message msg)
	{
		switch (msg.what)
		{
		case 0: 

			ThumbnailRequest result = (ThumbnailRequest) msg.obj;
			// A message carrying no request object is ignored.
			if (result == null)
				break;

			// mBitmap is updated before any match check, so it holds the latest delivered bitmap
			// even if the view has since moved to another URL.
			imageView.mBitmap = result.bitmap;

			// With an invalidater set, this case never calls setImageBitmap and leaves
			// mIsLoadFinish unchanged.
			if (imageView.invalidater != null) {
				if (result.getUrl().equals(imageView.mImageUrlString)) {
					ViewInvalidateMessage msg2 = new ViewInvalidateMessage(0);
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("URL", result.getUrl());
					params.put("TYPE", result.getType());
					msg2.params = params;
					ViewInvalidater handler = imageView.invalidateHandler;
					ViewInvalidateListener listener = imageView.invalidater;
				}
				break;
			}

			// Both the type code and the URL must match. For example, a NETWORK_IMAGE_ICON view
			// (code 1) ignores a type-2 result for the same URL.
			if (result.getType() == imageView.mImageType.getCode() && result.getUrl().equals(imageView.mImageUrlString)) {
			// 无论需要什么图片都重新设置,此时需要添加检查，因为如果是不存在的图片bitmap可能为空,所以需要测试
				Bitmap bitmap = result.bitmap;
				// A null or recycled bitmap leaves mIsLoadFinish false, so a later updateImageView
				// with the same URL and type requests the image again.
				if (bitmap != null && !bitmap.isRecycled())
				{
					try {
						imageView.setImageBitmap(bitmap);
					} catch (Throwable ex) {
						PatchErrorReporter.getInstance().releaseMemory();
					}
					imageView.mIsLoadFinish = true;
					imageView.onImageLoadFinishCallListener(bitmap);
				}

			}
			
			break;

		default:
			imageView.sendImageRequestToInvalidater();
			break;
		}

	}
}
