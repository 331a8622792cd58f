/*
 * Builds the nine-patch drawable for the retry button's pressed state and stores it on the page as
 * backgroundDrawable. ErrorPageTouchListener shows it on ACTION_DOWN.
 */
package com.tencent.assistant.oem.superapp.js.component;

import android.graphics.Bitmap;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;

import com.tencent.assistant.patch.PatchConfig;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

final class ErrorPagePressedBackgroundLoader implements
		 SDKErrorPage2.AssertImgLoader.LoadCallback {
	private SDKErrorPage2 page;

	ErrorPagePressedBackgroundLoader(SDKErrorPage2 errorPage) {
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
		// As with the normal-state loader, a missing bitmap or one without a valid nine-patch
		// chunk leaves the stored drawable unchanged.
		if (chunk == null || !NinePatch.isNinePatchChunk(chunk)) {
			return;
		}
		// The drawable is only stored, not set on the button, because the pressed look appears
		// only while a finger is down.
		page.backgroundDrawable = new NinePatchDrawable(page.getContext().getResources(), bitmap,
				chunk, new Rect(), null);
	}
}
