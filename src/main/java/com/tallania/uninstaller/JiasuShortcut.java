/*
 * Plays a cleaning-ball animation over the spot of the launcher shortcut that started it, and
 * stops background apps meanwhile. rectView reads the intent's source bounds; without them the
 * activity finishes at once. With them it sizes the ball, places the frame over that rectangle and
 * starts the animation. It schedules message 1 after 3.5 s to show a toast and finish, and calls
 * clearAPP to stop the background processes of each non-system package other than this app among
 * up to 100 running services.
 */
package com.tallania.uninstaller;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tallania.uninstaller.util.PackageUtils;
import com.tallania.uninstaller.util.util;
import com.belvano.jinangwengongjutwo.R;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class JiasuShortcut extends Activity {
	private Rect rect;
	private LinearLayout linear1;

	private LinearLayout linearLayout;
	private FrameLayout Frame_main;
	private ImageView clear_ball;
	private TextView textview;
	/**
	 * Only message 1 is acted on: it shows the completion toast and closes the screen.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void dispatchMessage(android.os.Message msg) {
			super.dispatchMessage(msg);
			if (msg.what == 1) {
				util.showToast(JiasuShortcut.this, "加速完成");
				finish();
			}
		};
	};

	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jiasu_short);
		rectView();
	};

	
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	};

	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	};

	/**
	 * Unlike the other screens, no memory or whitelist filter applies, and any exception for a
	 * service is swallowed so the loop moves on to the next one.
	 */
	private void clearAPP() {
		final PackageManager packageManager = getPackageManager();
		final ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		new Thread() {
			public void run() {
				final List<ActivityManager.RunningServiceInfo> list = activityManager.getRunningServices(100);
				for (int i = 0; i < list.size(); i++) {
					final ActivityManager.RunningServiceInfo runService = list.get(i);
					String packageName = list.get(i).service.getPackageName();
					try {
						ApplicationInfo info = packageManager.getApplicationInfo(packageName, 0);
						if (packageName != null && info != null) {
							Log.e("加速界面输出包名", "package:" + packageName);
							if (packageName.equals(getPackageName())) {
								continue;
							}
							if (PackageUtils.isSystemApplication(packageManager, packageName)) {
								continue;
							}
							activityManager.killBackgroundProcesses(packageName);
						}
					} catch (Exception e) {
					}
				}

			};
		}.start();
	};

	private void rectView() {
		rect = getIntent().getSourceBounds();
		if (rect != null) {
			Log.e("输出rect的所有有关值",
					"rect.left:" + rect.left + "rect.right:" + rect.right + "rect.top:" + rect.top + "rect.bottom:"
							+ rect.bottom + "rect.width:" + rect.width() + "rect.height:" + rect.height());
			linearLayout = (LinearLayout) findViewById(R.id.linearLayout);
			textview = new TextView(this);
			Frame_main = (FrameLayout) findViewById(R.id.shortcut);
			clear_ball = (ImageView) findViewById(R.id.clean_scroll);
			// 设置宽度和高度
			int w = rect.width() / 7 * 5;
			int h = rect.height() / 20;
			// For the brand checked here, the ball takes the full width and there is no downward
			// offset.
			if (Build.BRAND.equalsIgnoreCase("Xiaomi")) {
				// 单独设置小米的栏高度
				w = rect.width();
				h = 0;
			}
			FrameLayout.LayoutParams lp0 = (FrameLayout.LayoutParams) linearLayout.getLayoutParams();
			// Zeroing the parent's margins makes the frame's margins below map straight onto the
			// source-bound coordinates.
			lp0.leftMargin = 0;
			lp0.topMargin = 0;
			linearLayout.setLayoutParams(lp0);
			FrameLayout.LayoutParams lp = (android.widget.FrameLayout.LayoutParams) clear_ball.getLayoutParams();
			lp.width = w;
			lp.height = w;
			clear_ball.setLayoutParams(lp);
			LinearLayout.LayoutParams lplayout = (LinearLayout.LayoutParams) Frame_main.getLayoutParams();
			lplayout.width = rect.width();
			lplayout.height = rect.height();
			lplayout.leftMargin = rect.left;
			// Subtracts the status-bar height from the screen-coordinate top of the source bounds
			// to place the frame within the content area, then adds the offset h.
			lplayout.topMargin = rect.top - getZhangTai(this) + h;
			linearLayout.updateViewLayout(Frame_main, lplayout);

			clear_ball.startAnimation(AnimationUtils.loadAnimation(this, R.anim.tip));
			mHandler.sendEmptyMessageDelayed(1, 3500);
			// 杀掉任务
			clearAPP();
		} else {
			finish();
		}
	};

	/**
	 * Looks up the status_bar_height id through reflection on the internal dimen class and
	 * converts it to pixels; if any step throws, it returns 0.
	 */
	public static int getZhangTai(Context context) {
		int statusBarHeight = 0;
		Class<?> c;
		try {
			c = Class.forName("com.android.internal.R$dimen");
			Object obj = c.newInstance();
			java.lang.reflect.Field field = c.getField("status_bar_height");
			int x = Integer.parseInt(field.get(obj).toString());
			statusBarHeight = context.getResources().getDimensionPixelSize(x);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		Log.e("", "brand==" + Build.BRAND);

		return statusBarHeight;
	}
}
