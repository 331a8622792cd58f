/*
 * Loads one URL into a given WebView when run; the TxWebViewClient passed to the constructor is
 * not kept.
 */
package com.tencent.assistant.oem.superapp.js.component;

import android.text.TextUtils;
import android.webkit.WebView;

import com.tencent.assistant.patch.PatchConfig;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

final class UrlLoadTask implements Runnable {
	private String url;
	private WebView view;

	UrlLoadTask(TxWebViewClient txWebViewClient, String string, WebView webView) {
		this.url = string;
		this.view = webView;
		if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.preventVerify) {
			System.out.print(AntiLazyLoad.class);
		}
	}

	@Override
	public final void run() {
		// A null or empty URL and a null view are both skipped. Any exception from loadUrl is
		// swallowed, so this runnable never throws to the thread running it.
		if (!TextUtils.isEmpty(url)) {
			try {
				if(view!=null)
				view.loadUrl(url);
			} catch (Exception e) {
				return;
			}
		}
	}
}
