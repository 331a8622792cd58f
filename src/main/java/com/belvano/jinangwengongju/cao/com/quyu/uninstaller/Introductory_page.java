/*
 * Splash screen that shows the introductory layout, then after one second opens MainActivity and
 * finishes itself. Because it finishes, pressing back from the main screen does not return here.
 */
package com.belvano.jinangwengongju.cao.com.quyu.uninstaller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.RelativeLayout;

import com.belvano.jinangwengongjutwo.R;

/**
 * @des 启动页，延时一秒后进入主界面
 * 
 */
public class Introductory_page extends Activity {
	private RelativeLayout relative;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.introductory);
		relative = (RelativeLayout) findViewById(R.id.main);
		shoufa();
	}

	private void shoufa() {
		Handler handler = new Handler();
		// The Thread is only used as a Runnable posted to a main-thread Handler and is never
		// started, so run() executes on the main thread after 1000 ms.
		handler.postDelayed(new Thread() {
			@Override
			public void run() {
				startActivity();
				super.run();
			}

		}, 1000);

	}

	private void startActivity() {
		Intent i = new Intent(Introductory_page.this, MainActivity.class);
		startActivity(i);
		finish();
	}
}
