/*
 * Swaps the retry button's background between the pressed and normal drawables that the two loader
 * callbacks stored on the page, following the touch state.
 */
package com.tencent.assistant.oem.superapp.js.component;

import android.view.MotionEvent;
import android.view.View;

import com.tencent.assistant.patch.PatchConfig;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

final class ErrorPageTouchListener implements View.OnTouchListener {
	private SDKErrorPage2 page;

	ErrorPageTouchListener(SDKErrorPage2 errorPage) {
		this.page = errorPage;
		if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.preventVerify) {
			System.out.print(AntiLazyLoad.class);
		}
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN :
				page.retryButton.setBackgroundDrawable(page.backgroundDrawable);
				break;
			// Cancel is grouped with up, so a gesture taken over by a parent still restores the
			// normal background.
			case MotionEvent.ACTION_UP :
			case MotionEvent.ACTION_CANCEL :
				page.retryButton.setBackgroundDrawable(page.imageDrawable);
				break;
		}
		// Returning false leaves the event unconsumed, so the button's own click handling still
		// runs.
		return false;
	}
}
