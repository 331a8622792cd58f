package com.belvano.jinangwengongju.view;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvano.jinangwengongju.MainActivity;
import com.belvano.jinangwengongju.util.Constants;
import com.belvano.jinangwengongjutwo.R;
import com.tallania.uninstaller.Jiasu;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The cooling screen: shakes the phone for a few seconds, ends the background processes of
 * non-system apps, tells the home screen through action_cool_mainactivity, then hands on to the
 * boost screen, which reads Constants.NOTICE.
 */
public class JiangWenDonHuaiAct extends Activity {
	private TextView text;
	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_jiang_wen_don_huai);
		// 0 from the home screen, 1 from the overheating notification
		Constants.NOTICE = getIntent().getIntExtra("notice", 0);
		text = (TextView) findViewById(R.id.zhenzai_caomiao_shou_jiId);
		ImageView phone = (ImageView) findViewById(R.id.animitionView);
		RotateAnimation anim = new RotateAnimation(-10, 10, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		anim.setDuration(300);
		anim.setRepeatMode(Animation.REVERSE);
		anim.setRepeatCount(9);
		phone.startAnimation(anim);
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				int count = cool();
				text.setText(getString(R.string.Cooling_system, count));
				sendBroadcast(new Intent(MainActivity.action_cool));
				startActivity(new Intent(JiangWenDonHuaiAct.this, Jiasu.class));
				finish();
			}
		}, 3000);
	}

	/**
	 * Ends the background processes of every running non-system app but this one.
	 *
	 * @return how many apps were ended
	 */
	private int cool() {
		ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		PackageManager pm = getPackageManager();
		Set<String> ended = new HashSet<String>();
		List<RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes == null) {
			return 0;
		}
		for (RunningAppProcessInfo info : processes) {
			if (info.pkgList == null) {
				continue;
			}
			for (String pkg : info.pkgList) {
				if (pkg.equals(getPackageName()) || ended.contains(pkg)) {
					continue;
				}
				try {
					ApplicationInfo app = pm.getApplicationInfo(pkg, 0);
					if ((app.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
						am.killBackgroundProcesses(pkg);
						ended.add(pkg);
					}
				} catch (PackageManager.NameNotFoundException e) {
				}
			}
		}
		return ended.size();
	}

	@Override
	protected void onDestroy() {
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
