/*
 * Turns a loaded bitmap into the nine-patch drawable for the retry button's normal state. It
 * stores the drawable on the page as imageDrawable and applies it to the button at once.
 * ErrorPageTouchListener later swaps back to this stored drawable whenever a touch ends.
 */
package com.tencent.assistant.oem.superapp.js.component;

import android.graphics.Bitmap;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;

import com.tencent.assistant.patch.PatchConfig;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

final class ErrorPageNormalBackgroundLoader implements
		 SDKErrorPage2.AssertImgLoader.LoadCallback {
	private SDKErrorPage2 page;

	ErrorPageNormalBackgroundLoader(SDKErrorPage2 errorPage) {
		this.page = errorPage;
		if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.preventVerify) {
			System.out.print(AntiLazyLoad.class);
		}
	}

	@Override
	public final void onImageLoaded(Bitmap bitmap) {
		if (bitmap == null) {
			return;
		}
		byte[] chunk = bitmap.getNinePatchChunk();
		// Only a bitmap that carries a valid nine-patch chunk is used; a plain bitmap is dropped,
		// and the button keeps whatever background it had.
		if (chunk == null || !NinePatch.isNinePatchChunk(chunk)) {
			return;
		}
		// The empty Rect gives zero padding, and no source name is passed.
		page.imageDrawable = new NinePatchDrawable(page.getContext().getResources(), bitmap,
				chunk, new Rect(), null);
		page.retryButton.setBackgroundDrawable(page.imageDrawable);
	}
}
