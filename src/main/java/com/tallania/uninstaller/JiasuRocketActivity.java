/*
 * Stops background apps in one pass while playing a rocket animation, then closes itself after
 * four seconds. onCreate first calls AppUtil.getPackaeInfo for another package; when that returns
 * true, it calls AppUtil.downAPP and finishes. Otherwise jiasu starts a worker that totals the
 * memory of the eligible running services, reports the count and size as message 2 and kills them
 * on a second thread. The handler shows the result text and hides the rocket at 2 s.
 */
package com.tallania.uninstaller;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tallania.uninstaller.util.AppUtil;
import com.tallania.uninstaller.util.PackageUtils;
import com.tallania.uninstaller.util.util;
import com.belvano.jinangwengongjutwo.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * 从下拉栏点击进入此界面
 */
public class JiasuRocketActivity extends Activity {
	private ActivityManager activityManager;
	private PackageManager packageManager;
	private LinearLayout jiasu_toast;
	private TextView toast_message;
	private ImageView rocket, somke, jiasu_fire;

	/**
	 * Message codes: 0 hides the rocket, smoke and fire, 1 finishes, 2 writes the result text from
	 * count arg1 and size arg2, and 3 shows the toast box once that text is set.
	 */
	private Handler handler = new Handler() {
		public void dispatchMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				rocket.setVisibility(View.GONE);
				somke.setVisibility(View.GONE);
				jiasu_fire.setVisibility(View.GONE);
				break;
			case 1:
				finish();
				break;
			case 2:
				if (msg.arg1 == 0) {
					String data = getResources().getString(R.string.jiasu_toast_0);
					toast_message.setText(data);
				} else {
					String data = getResources().getString(R.string.jiasu_toast);
					// arg2 holds kilobytes; multiplying by 1000L does the arithmetic in long, so a
					// large total such as 3,000,000 KB does not overflow int.
					String temp = String.format(data, msg.arg1, util.FormetFileSize(msg.arg2 * 1000L));
					toast_message.setText(temp);
				}
				break;
			case 3:
				// Message 3 arrives twice, immediately from the worker and again at 2 s; the box
				// appears only if message 2 has already set non-empty text.
				if (!toast_message.getText().toString().isEmpty())
					jiasu_toast.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (AppUtil.getPackaeInfo(this, "com.speedmaster")) {
			AppUtil.downAPP(this, "http://downloads.example/test/app/3", "com.speedmaster", "安卓优化清理大师", "1.9MB");
			finish();
		} else {
			MobclickAgent.onEvent(this, "notification_jiasu");

			activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
			packageManager = getPackageManager();
			// jiasu starts before setContentView, and its messages are only handled on the main
			// thread after onCreate returns, so the views are found by then.
			jiasu();

			setContentView(R.layout.activity_jiasurocket);
			jiasu_toast = (LinearLayout) findViewById(R.id.jiasu_toast);
			rocket = (ImageView) findViewById(R.id.jiasu_rocket);
			somke = (ImageView) findViewById(R.id.jiasu_smoke);
			jiasu_fire = (ImageView) findViewById(R.id.jiasu_fire);
			toast_message = (TextView) findViewById(R.id.toast_message);
			rocketMove();
			// Hides the rocket when its 2 s climb ends, shows the result at the same time and
			// closes 2 s later.
			handler.sendEmptyMessageDelayed(0, 2000);
			handler.sendEmptyMessageDelayed(3, 2000);
			handler.sendEmptyMessageDelayed(1, 2000 + 2000);
		}
	}

	public void jiasu_toast(View v) {
		Intent i = new Intent(this, DustbinClearActivity.class);
		startActivity(i);
	}

	/**
	 * 火箭移动动画
	 */
	public void rocketMove() {
		// Moves up by 1500 pixels over 2 s; the same animation object is given to rocket and fire
		// so they move together.
		Animation rocketUp = new TranslateAnimation(0.1f, 0.1f, 0.0f, -1500.0f);
		rocketUp.setDuration(2000);
		rocket.startAnimation(rocketUp);
		jiasu_fire.startAnimation(rocketUp);
		// smoke渐变显示
		Animation show2hide = new AlphaAnimation(0, 1);
		show2hide.setDuration(600);
		Animation hide2show = new AlphaAnimation(1, 0);
		hide2show.setDuration(900);
		// Combines a fade-in and a fade-out of the smoke into one set lasting 2 s.
		AnimationSet as = new AnimationSet(true);
		as.addAnimation(show2hide);
		as.addAnimation(hide2show);
		as.setDuration(2000);
		somke.setAnimation(as);
	}

	private void jiasu() {
		Log.e("handler", "开始清理");
		new Thread() {
			public void run() {
				// Requests up to 50 running services and skips this app, system apps and
				// zero-memory processes; no duplicate or whitelist check is made, so a package
				// with several services is counted once per service.
				List<ActivityManager.RunningServiceInfo> list = activityManager.getRunningServices(50);
				final List<Map<String, Object>> TempPackageName = new ArrayList<Map<String, Object>>();
				// 梳理过滤
				int cache = 0;
				for (int i = 0; i < list.size(); i++) {
					int tempSize = getProcessMemUsage(activityManager, list.get(i).pid);
					String packageName = list.get(i).service.getPackageName();
					// 判断是否为本程序
					if (packageName.equals(getPackageName())) {
						continue;
					}
					// 判断是否为系统application
					if (PackageUtils.isSystemApplication(packageManager, packageName)) {
						continue;
					}
					// 当缓存为0的时候，不添加集合，不执行杀掉
					if (tempSize == 0) {
						continue;
					}
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("packageName", list.get(i).service.getPackageName());
					map.put("pid", list.get(i).pid);
					TempPackageName.add(map);
					// Sums raw kilobytes, without the ×1000 scaling used in Jiasu; the handler
					// scales the total when it formats it.
					cache += tempSize;
				}
				Message mesg = new Message();
				mesg.what = 2;
				mesg.arg1 = TempPackageName.size();
				mesg.arg2 = cache;
				handler.sendMessage(mesg);
				handler.sendEmptyMessageDelayed(3, 0);
				// 杀掉进程
				new Thread() {
					public void run() {
						for (int i = 0; i < TempPackageName.size(); i++) {
							activityManager.killBackgroundProcesses((String) TempPackageName.get(i).get("packageName"));
							android.os.Process.killProcess((Integer) TempPackageName.get(i).get("pid"));
						}
					}
				}.start();
			};
		}.start();
	}

	/**
	 * 通过传进来的ActivityManager和PID 来 判断 使用的内存
	 * 
	 * @param am
	 * @param pid
	 */
	private int getProcessMemUsage(ActivityManager am, int pid) {
		// Returns the total PSS of the pid in kilobytes, unscaled.
		android.os.Debug.MemoryInfo[] memInfo = am.getProcessMemoryInfo(new int[] { pid });
		return memInfo[0].getTotalPss();

	}

}
