/*
 * Shows the help page bundled in the app's assets as question.html in a WebView, decoding it as
 * UTF-8 by default; the back handler closes the screen.
 */
package com.tallania.uninstaller;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.belvano.jinangwengongjutwo.R;

public class Pop_wenti extends Activity {
	WebView view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.our_activity);
		view = (WebView) findViewById(R.id.our_webview);
		view.getSettings().setDefaultTextEncodingName("utf-8");
		view.loadUrl("file:///android_asset/question.html");
	}

	public void back(View v) {
		finish();
	}


}
