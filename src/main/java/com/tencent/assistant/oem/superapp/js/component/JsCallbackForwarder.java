/*
 * Fixed bridge callback that WebViewContainer hands to JsBridge. It forwards each load result to
 * whatever jsCallback the container holds at call time, so setJsCallback works even after the
 * bridge is built.
 */
package com.tencent.assistant.oem.superapp.js.component;

import com.tencent.assistant.oem.superapp.js.BridgeHost;
import com.tencent.assistant.patch.PatchConfig;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

final class JsCallbackForwarder implements BridgeHost {
	private WebViewContainer container;

	JsCallbackForwarder(WebViewContainer webViewContainer) {
		this.container = webViewContainer;
		if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.preventVerify) {
			System.out.print(AntiLazyLoad.class);
		}
	}

	@Override
	public final void onLoadResult(boolean resultCode, String info) {
		// While no callback is set, results are dropped silently.
		if (container.jsCallback != null) {
			container.jsCallback.onLoadResult(resultCode, info);
		}
	}
}
