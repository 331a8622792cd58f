/*
 * Splash screen that shows a splash ad and then moves on to MainActivity. onCreate shows the ad at
 * once when the launching intent carries pager = 1, and otherwise after a two-second delay. It
 * also fetches a notice from a server on a background thread, caches it in the "rootname"
 * preferences and publishes it through the InstallBean singleton. Every ad listener outcome except
 * presentation calls startActivity, which opens MainActivity and finishes this screen.
 */
package com.tallania.uninstaller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.widget.RelativeLayout;

import com.baidu.mobads.SplashAd;
import com.baidu.mobads.SplashAdListener;
import com.tallania.uninstall.bean.InstallBean;
import com.tallania.uninstaller.util.Utils;
import com.tallania.uninstaller.util.util;
import com.belvano.jinangwengongjutwo.R;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 介绍页
 */
public class Introductory_page extends Activity {
	private SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sp = getSharedPreferences("rootname", MODE_PRIVATE);
		util.setStatus(this);
		setContentView(R.layout.introductory);
		if (getIntent().getIntExtra("pager", 0) == 1) {
			baiduKaiping();
		} else {
			shoufa();
		}
		new Thread() {
			public void run() {
				try {
					// When Utils.getWifi returns false, the notice cached on the last run is
					// published first, so a result exists even if the request below is slow.
					if (!Utils.getWifi(Introductory_page.this)) {
						InstallBean.getInstallBean().setResult(sp.getString("notice", null));
					}
					JSONObject obj = new JSONObject();
					obj.put("imei", getImei(Introductory_page.this));
					// The request sends the device ID as a JSON query parameter; the reply is
					// stored and published as-is.
					String s = Utils.send("http://app.notice-server.example/index.php/apps/root?json=" + obj.toString());
					sp.edit().putString("notice", s).commit();
					InstallBean.getInstallBean().setResult(s);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			};
		}.start();
	}

	public static String getImei(Context mContext) {

		TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
		// The second call is only a retry, and the result may still be null.
		String imei = tm.getDeviceId();

		if (imei == null) {
			imei = tm.getDeviceId();
		}
		return imei;
	}

	private void shoufa() {
		Handler h = new Handler();
		// The Thread is used only as a Runnable posted to the main-thread Handler, so baiduKaiping
		// runs on the UI thread after 2000 ms and no thread is started.
		h.postDelayed(new Thread() {
			@Override
			public void run() {
				baiduKaiping();
			}
		}, 2000);
	}

	private String BAIDU_KAIPING_ID = "YOUR_BAIDU_SPLASH_AD_ID";

	private void baiduKaiping() {
		RelativeLayout adsParent = (RelativeLayout) this.findViewById(R.id.main);
		SplashAdListener listener = new SplashAdListener() {

			@Override
			public void onAdFailed(String arg0) {
				startActivity();
			}

			@Override
			public void onAdDismissed() {
				startActivity();
			}

			@Override
			public void onAdPresent() {
			}

			@Override
			public void onAdClick() {
				startActivity();
			}
		};

		new SplashAd(this, adsParent, listener, BAIDU_KAIPING_ID, true, SplashAd.SplashType.REAL_TIME);

	}

	/**
	 * Finishing here removes the splash screen from the back stack, so Back from MainActivity does
	 * not return to it.
	 */
	private void startActivity() {
		Intent i = new Intent(this, MainActivity.class);
		startActivity(i);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back and Home key events are consumed so the user cannot leave the splash through them.
		if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
