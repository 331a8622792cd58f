/*
 * Shows a decoded bitmap in the error page's image view. It keeps the page it was built for and
 * writes straight into that page's errorImage field.
 */
package com.tencent.assistant.oem.superapp.js.component;

import android.graphics.Bitmap;

import com.tencent.assistant.patch.PatchConfig;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

final class ErrorPageImageCallback implements SDKErrorPage2.AssertImgLoader.LoadCallback {
	private SDKErrorPage2 page;

	ErrorPageImageCallback(SDKErrorPage2 errorPage) {
		this.page = errorPage;
		if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.preventVerify) {
			System.out.print(AntiLazyLoad.class);
		}
	}

	@Override
	public final void onImageLoaded(Bitmap bitmap) {
		// No null check is made here, unlike the two background loaders, so the bitmap goes to the
		// view exactly as the loader returned it.
		page.errorImage.setImageBitmap(bitmap);
	}
}
