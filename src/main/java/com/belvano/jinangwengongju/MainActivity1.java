/*
 * Drives a phone-cooling home screen whose needle follows the battery temperature. A
 * battery-changed receiver turns each reading into whole degrees in wendu (25 until the first
 * reading) and animates the pointer to an angle derived from it. Two other paths, onActivityResult
 * and the action_cool receiver, lower wendu by one or two degrees at most once per time window
 * tracked in jiange, then animate the needle again. Taps on the main views and on the settings
 * popup menu open other screens. onCreate starts the analytics, update, push and
 * temperature-service parts, and the two receivers registered in initView are unregistered in
 * onDestroy.
 */
package com.belvano.jinangwengongju;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.BatteryManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.lanranex.youxizhushou.QuYuMainActivity;
import com.belvano.jinangwengongju.cao.com.quyu.uninstaller.DustbinClearActivity;
import com.tallania.uninstaller.OurActivity;
import com.tallania.uninstaller.Pop_wenti;
import com.belvano.jinangwengongju.cao.com.quyu.uninstaller.UninstallActivity;
import com.belvano.jinangwengongju.cao.com.quyu.uninstaller.YanjiActivity;
import com.belvano.jinangwengongju.service.TemperatureService;
import com.belvano.jinangwengongju.util.Constants;
import com.belvano.jinangwengongju.view.JiangWenDonHuaiAct;
import com.belvano.jinangwengongjutwo.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;
import com.umeng.update.UmengUpdateAgent;

public class MainActivity1 extends Activity {

	// 设置触控按钮
	private ImageView setup_imageview;

	// 中间指针
	private ImageView pointer_imageview;
	// 指针垃圾icon
	private ImageView rubbish_imageview;

	// 卸载
	private ImageView uninstall_imageview;

	// 更多工具
	private ImageView tools_imageview;
	// 加速白框icon
	private TextView cool_textView;

	/**
	 * Rebuilt by initPupWind on every settings tap; the popup-menu cases in the click handler
	 * dismiss it, so they rely on it having been created first.
	 */
	private PopupWindow window;

	// 温度
	private int wendu = 25;
	// 内容的
	private TextView content_textView;
	/**
	 * Time in milliseconds of the last accepted cooling step; 0 means none yet, which lets the
	 * first request through whatever the window.
	 */
	private long jiange = 0;

	/**
	 * Sets the status text first (charging or not), then takes the temperature extra, replaces
	 * wendu and animates the needle to match.
	 */
	private BroadcastReceiver mBatInfoReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// A missing status extra falls back to unknown, which takes the not-charging branch.
			int status = intent.getIntExtra("status",
					BatteryManager.BATTERY_STATUS_UNKNOWN);


			if (status == BatteryManager.BATTERY_STATUS_CHARGING) {
				content_textView.setText("充电发热");
			} else {
				content_textView.setText("可以去给手机降温啦");
			}


			if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
				int temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE,
						35);
				// The extra is in tenths of a degree: 352 becomes 35.2, truncated to 35.
				double doubletemperature = temperature * 0.1;
				wendu = (int) doubletemperature;
				int zhuandu = 0;


				// Maps degrees to a needle angle at 4 degrees of rotation per degree: 25 gives
				// -(80 - 15*4) = -20, 35 gives (35 - 30)*4 = 20 and 10 gives -80; both branches
				// give 0 at 30.
				if (wendu < 30) {
					zhuandu = -(80 - (wendu - 10) * 4);
				} else if (wendu >= 30) {
					zhuandu = (wendu - 30) * 4;
				}
				Log.e("", "zhuan==" + zhuandu + "|" + wendu);

				// Sweeps from -115 to the computed angle about the view's centre; setFillAfter
				// keeps the needle at its end angle after the 3-second run.
				RotateAnimation rotateAnimation = new RotateAnimation(-115, zhuandu, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
				rotateAnimation.setDuration(3000);
				rotateAnimation.setFillAfter(true);// 保持旋转后
				rotateAnimation.setStartOffset(0);
				pointer_imageview.setAnimation(rotateAnimation);
				rotateAnimation.startNow();

			}

		}
	};
	/**
	 * Broadcast action that MyReceiver listens for to apply a cooling step.
	 */
	public static final String action_cool = "action_cool_mainactivity";
	private MyReceiver myReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must come before setContentView, because a window feature cannot be requested once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题
		setContentView(R.layout.main_activity_bao);
		initView();


		// Turns off automatic activity duration tracking, so timing relies on the onResume and
		// onPause calls below; then checks for updates and enables push.
		MobclickAgent.openActivityDurationTrack(false);
		UmengUpdateAgent.update(this);

		PushAgent mPushAgent;

		mPushAgent = PushAgent.getInstance(this);
		mPushAgent.enable();

		PushAgent.getInstance(this).onAppStart();
		// 获取Token
		String id = UmengRegistrar.getRegistrationId(this);
		Log.e("", "id==" + id + "You==" + mPushAgent.isEnabled());


		// Started with startService, so the service is not tied to this activity's lifetime, and a
		// repeated start reaches the instance that is already running.
		Intent intnet = new Intent(MainActivity1.this, TemperatureService.class);
		startService(intnet);

	}


	/**
	 * Registering both receivers here pairs with the unregister calls in onDestroy, so this must
	 * run exactly once per create.
	 */
	private void initView() {
		setup_imageview = (ImageView) findViewById(R.id.ba_Set_up_the_bao);
		setup_imageview.setOnClickListener(new MyOnClistener());
		pointer_imageview = (ImageView) findViewById(R.id.pointer_id);
		pointer_imageview.setOnClickListener(new MyOnClistener());

		rubbish_imageview = (ImageView) findViewById(R.id.rubbish_id);
		rubbish_imageview.setOnClickListener(new MyOnClistener());

		uninstall_imageview = (ImageView) findViewById(R.id.software_uninstall_id);
		uninstall_imageview.setOnClickListener(new MyOnClistener());

		tools_imageview = (ImageView) findViewById(R.id.tools_normal_id);
		tools_imageview.setOnClickListener(new MyOnClistener());

		cool_textView = (TextView) findViewById(R.id.cool_id);
		cool_textView.setOnClickListener(new MyOnClistener());

		content_textView = (TextView) findViewById(R.id.context_id);
		cool_textView.setOnClickListener(new MyOnClistener());


		// 注册广播
		this.registerReceiver(this.mBatInfoReceiver, new IntentFilter(
				Intent.ACTION_BATTERY_CHANGED));

		myReceiver = new MyReceiver();

		IntentFilter inf = new IntentFilter(action_cool);
		registerReceiver(myReceiver, inf);

	}

	/**
	 * A single handler serves both the main-screen views and the popup menu items, and chooses the
	 * action by view id.
	 */
	class MyOnClistener implements OnClickListener {
		@Override
		public void onClick(View v) {
			Intent shoujiIntnet;
			switch (v.getId()) {
			case R.id.ba_Set_up_the_bao:
				// Each tap builds a new popup and places it at the top-right, 20 px in from the
				// edge and the anchor's height plus 50 px down.
				initPupWind();
				window.showAtLocation(v, Gravity.TOP | Gravity.RIGHT, 20,
						v.getHeight() + 50);
				break;

			case R.id.cool_id:

				shoujiIntnet = new Intent(MainActivity1.this,
						JiangWenDonHuaiAct.class);
				shoujiIntnet.putExtra("notice", 0);
				startActivity(shoujiIntnet);
				break;


			case R.id.rubbish_id:
				// Resets the shared static notice flag before opening the rubbish cleaner.
				Constants.NOTICE = 0;
				Intent intnet = new Intent(MainActivity1.this,
						DustbinClearActivity.class);
				startActivity(intnet);



				break;

			case R.id.software_uninstall_id:
				// 应用程序卸载
				intnet = new Intent(MainActivity1.this, UninstallActivity.class);
				startActivity(intnet);
				break;

			case R.id.tools_normal_id:
				intnet = new Intent(MainActivity1.this,
						QuYuMainActivity.class);
				startActivity(intnet);

				break;
			case R.id.menu_she_bei_xing_xi_id:

				// Menu items exist only inside the popup, so window is set by the time this runs;
				// it is closed before the next screen opens.
				window.dismiss();
				intnet = new Intent(MainActivity1.this,
						YanjiActivity.class);
				startActivity(intnet);

				break;
			case R.id.menu_principle_of_id:
				window.dismiss();
				intnet = new Intent(MainActivity1.this,
						Pop_wenti.class);
				startActivity(intnet);


				break;

			case R.id.menu_gei_wofan_kui_id:

				window.dismiss();
				intnet = new Intent(MainActivity1.this,
						OurActivity.class);
				startActivity(intnet);


				break;

			default:
				break;
			}
		}

	}

	// 给fame设置点击事件
	private void initPupWind() {

		View popupWindowView = getLayoutInflater().inflate(
				R.layout.frame_menu, null);
		// 创建一个PopuWidow对象
		window = new PopupWindow(popupWindowView, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, false);

		// 菜单
		popupWindowView.findViewById(R.id.menu_she_bei_xing_xi_id)
				.setOnClickListener(
						new MyOnClistener());
		popupWindowView.findViewById(R.id.menu_principle_of_id)
				.setOnClickListener(
						new MyOnClistener());
		popupWindowView.findViewById(R.id.menu_gei_wofan_kui_id)
				.setOnClickListener(
						new MyOnClistener());

		// A background drawable is set so that outside touches and Back can close the popup on
		// platforms that need one for that.
		window.setBackgroundDrawable(new BitmapDrawable());
		window.setOutsideTouchable(true);
		window.setFocusable(true); // 设置允许在外点击消失
	}

	/**
	 * Only the very first call, or a requestCode of 1 more than 5 seconds after the last step,
	 * lowers wendu and animates for 10 seconds; a call within 5 seconds shows a toast, and any
	 * other case does nothing.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		long currentTime = System.currentTimeMillis();
		if ((currentTime - jiange > 5000 && requestCode == 1) || jiange == 0) {
			content_textView.setText("温度已经恢复正常");
			jiange = System.currentTimeMillis();
			wendu = wendu - getRandom(3);
			int zhuandu = 0;

			// At 30 the angle stays 0; above 30 this path measures from 32, so 31 gives -4 and 34
			// gives 8.
			if (wendu < 30) {
				zhuandu = -(80 - (wendu - 10) * 4);
			} else if (wendu != 30) {
				if (wendu > 30) {
					zhuandu = (wendu - 32) * 4;
				}
			}

			Log.e("", "zhuan==" + zhuandu + "|" + wendu);

			RotateAnimation rotateAnimation = new RotateAnimation(-115, zhuandu,
					RotateAnimation.RELATIVE_TO_SELF, 0.5f,
					RotateAnimation.RELATIVE_TO_SELF, 0.5f);
			rotateAnimation.setDuration(10000);
			rotateAnimation.setFillAfter(true);// 保持旋转后
			rotateAnimation.setStartOffset(0);
			pointer_imageview.setAnimation(rotateAnimation);
			rotateAnimation.startNow();
		} else if ((currentTime - jiange < 5000)) {

			Toast.makeText(MainActivity1.this, "降温没有这么快哦！", Toast.LENGTH_LONG).show();

		}

	}

	/**
	 * Math.random()*n truncates to 0..n-1 and a 0 becomes 2, so with n = 3 the result is 1 in a
	 * third of draws and 2 in two thirds; with n = 1 it is always 2.
	 */
	public int getRandom(int n) {
		// 随机值为0时按2处理
		int temp = (int) (Math.random() * n);
		if (temp == 0)
			temp = 2;
		return temp;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases both receivers registered in initView; unregistering one that was never
		// registered throws IllegalArgumentException.
		this.unregisterReceiver(mBatInfoReceiver);
		unregisterReceiver(myReceiver);
	}

	// umeng -----------------
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {

			if (action_cool.equals(intent.getAction())) {
				// 更新界面
				long currentTime = System.currentTimeMillis();
				long s = currentTime - jiange;
				Log.e("", "ss==" + s);
				// Uses a 50-second window, not the 5 seconds of onActivityResult; the first
				// request (jiange 0), or one past the window, records the time and lowers wendu by
				// 1 or 2, while a request inside the window only shows a toast and keeps wendu.
				if (!((currentTime - jiange > 50000) || jiange == 0)) {
					if (currentTime - jiange < 50000) {

						Toast.makeText(MainActivity1.this, "降温没有这么快哦！",
								Toast.LENGTH_LONG).show();

					}
				} else {
					jiange = System.currentTimeMillis();
					wendu = wendu - getRandom(3);
				}
				// The text and the animation run in both branches, so an early request still
				// redraws the needle at the unchanged temperature.
				content_textView.setText("温度已经恢复正常");
				int zhuandu = 0;

				if (wendu < 30) {
					zhuandu = -(80 - (wendu - 10) * 4);
				} else if (wendu >= 30) {
					zhuandu = (wendu - 30) * 4;
				}

				RotateAnimation rotateAnimation = new RotateAnimation(-115,
						zhuandu, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
						RotateAnimation.RELATIVE_TO_SELF, 0.5f);
				rotateAnimation.setDuration(3000);
				rotateAnimation.setFillAfter(true);// 保持旋转后
				rotateAnimation.setStartOffset(0);
				pointer_imageview.setAnimation(rotateAnimation);
				rotateAnimation.startNow();
			}

		}
	}

	/**
	 * Back and Home both finish the activity and consume the key; other keys get the default
	 * handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode != KeyEvent.KEYCODE_BACK && keyCode != KeyEvent.KEYCODE_HOME)
			return super.onKeyDown(keyCode, event);
		finish();
		return true;
	}

}
