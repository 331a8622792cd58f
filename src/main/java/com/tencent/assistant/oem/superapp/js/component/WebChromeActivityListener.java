/*
 * Gives TxWebView's chrome client the Activity of the WebViewContainer. It reads the container's
 * activity field on every call rather than caching it.
 */
package com.tencent.assistant.oem.superapp.js.component;

import android.app.Activity;

import com.tencent.assistant.patch.PatchConfig;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

final class WebChromeActivityListener implements TxWebView.WebChromeClientListener {
	private WebViewContainer container;

	WebChromeActivityListener(WebViewContainer webViewContainer) {
		this.container = webViewContainer;
		if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.preventVerify) {
			System.out.print(AntiLazyLoad.class);
		}
	}

	@Override
	public final Activity getActivity() {
		return container.activity;
	}
}
