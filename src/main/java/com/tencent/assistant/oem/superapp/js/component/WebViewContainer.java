/*
 * Creates and owns one TxWebView and its JsBridge for an Activity. The constructor builds the view
 * and wires the bridge with a JsCallbackForwarder, so load results reach whatever callback
 * setJsCallback installs later. It then configures the view with the user agent and the
 * hardware-acceleration setting, and turns overscroll off. Callers reach the view and bridge
 * through getters and load pages with loadUrl.
 */
package com.tencent.assistant.oem.superapp.js.component;

import android.app.Activity;

import com.tencent.assistant.global.GlobalManager;
import com.tencent.assistant.oem.superapp.js.BridgeHost;
import com.tencent.assistant.oem.superapp.js.JsBridge;
import com.tencent.assistant.patch.PatchConfig;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class WebViewContainer {
	Activity activity;

	BridgeHost jsCallback;

	private TxWebView webView;

	private JsBridge jsBridge;

	/**
	 * This initializer appends the host package name, but the constructor overwrites the field
	 * before use. Only the constructor's fixed string reaches the view.
	 */
	private String userAgent = "/superappsdk/2"
			+ "/hostPackageName/" + GlobalManager.self().getContext().getPackageName();

	private int state = 0;

	/**
	 * Initialized before the constructor body runs, so it already exists when JsBridge is built.
	 */
	private BridgeHost bridgeCallback = new JsCallbackForwarder(this);

	public WebViewContainer(Activity activity) {
		if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.preventVerify) {
			System.out.print(AntiLazyLoad.class);
		}
		this.activity = activity;
		// The view is created on the application context from GlobalManager, not the Activity. The
		// Activity reaches the chrome client only through WebChromeActivityListener.
		webView = new TxWebView(GlobalManager.self().getContext());
		jsBridge = new JsBridge(activity, bridgeCallback, webView);
		userAgent = "/superappsdk/2 /vendor/OEM-SUPPERAPP";
		TxWebView.ExtraSettings set = new TxWebView.ExtraSettings();
		set.userAgent = userAgent;
		set.shouldHardwareAccelerate = 0;
		webView.configure(jsBridge, new WebChromeActivityListener(this), set);
		
		applyOverScrollMode();
	}

	public final void setJsCallback(BridgeHost callback) {
		jsCallback = callback;
	}

	public final TxWebView getWebView() {
		return webView;
	}

	public final JsBridge getJsBridge() {
		return jsBridge;
	}

	public final void loadUrl(String url) {
		webView.loadUrl(url);
	}

	/**
	 * 设置overScrollMode为OVER_SCROLL_NEVER
	 */
	private void applyOverScrollMode() {
		try {
			Method m;
			Class<? extends TxWebView> cls = webView.getClass();
			// Looked up by reflection, so a missing or failing setOverScrollMode(int) only prints
			// a stack trace and leaves the default mode in place.
			m = cls.getMethod("setOverScrollMode", new Class<?>[] { Integer.TYPE });
			m.invoke(webView, new Object[] { Integer.valueOf(2)});
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}
}
