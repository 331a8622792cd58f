/*
 * Defers one call to TxWebViewClient.initLocalStorage for a stored client and WebView until the
 * runnable is executed.
 */
package com.tencent.assistant.oem.superapp.js.component;

import android.webkit.WebView;

import com.tencent.assistant.patch.PatchConfig;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

final class WebViewClientRunnable implements Runnable {
	private TxWebViewClient client;
	private WebView view;

	WebViewClientRunnable(TxWebViewClient txWebViewClient, WebView webView) {
		this.client = txWebViewClient;
		this.view = webView;
		if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.preventVerify) {
			System.out.print(AntiLazyLoad.class);
		}
	}

	@Override
	public final void run() {
		// A static helper that takes the client as an explicit first argument.
		TxWebViewClient.initLocalStorage(client, view);
	}
}
