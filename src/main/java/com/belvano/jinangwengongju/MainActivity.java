/*
 * Shows a gauge screen whose pointer is turned to match a temperature held in wendu, and has
 * buttons that open other screens by intent action. On creation it starts TemperatureService and
 * registers two receivers. Battery-change broadcasts overwrite wendu with the battery reading.
 * action_cool broadcasts and results from started activities lower wendu by a small random step,
 * each behind a cooldown measured from jiange. Every path that changes wendu works out a rotation
 * angle and animates pointer_imageview from -115 degrees to it, and onDestroy unregisters both
 * receivers.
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
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.belvano.jinangwengongju.service.TemperatureService;
import com.belvano.jinangwengongju.util.Constants;
import com.belvano.jinangwengongju.view.JiangWenDonHuaiAct;
import com.belvano.jinangwengongjutwo.R;

public class MainActivity extends Activity {
	private TextView cool_textView;
	private TextView content_textView;
	private ImageView rubbish_imageview;
	private ImageView uninstall_imageview;
	private ImageView tools_imageview;
	private ImageView setup_imageview;
	private ImageView pointer_imageview;
	private PopupWindow window;
	/**
	 * Temperature in whole degrees that the pointer shows; it starts at 25 and each battery
	 * broadcast overwrites it.
	 */
	private int wendu = 25;
	/**
	 * Time in milliseconds of the last accepted cooling step; 0 means there has been none, which
	 * lets the first cooling request through whatever time has passed.
	 */
	private long jiange = 0;
	private MyReceiver myReceiver;
	/**
	 * Action that MyReceiver filters on to apply a cooling step.
	 */
	public static final String action_cool = "action_cool_mainactivity";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Has to come before setContentView, because window features can't be requested once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main_activity_bao);
		initView();
		// Starts the background temperature watcher; calling startService again while it runs does
		// not create a second instance.
		Intent intnet = new  Intent(MainActivity.this, TemperatureService.class);
		startService(intnet);
	}

	private void initView() {
		setup_imageview = (ImageView) findViewById(R.id.ba_Set_up_the_bao);
		setup_imageview.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The popup is rebuilt on every tap, so window always points at the newest popup,
				// which its menu items dismiss.
				initPupWind();
				// Gravity top-right places the popup 20 px in from the right edge and the button's
				// height plus 50 px down from the top.
				window.showAtLocation(v, Gravity.TOP|Gravity.RIGHT, 20,v.getHeight()+50);
			}

			
		});
		
		pointer_imageview = (ImageView) findViewById(R.id.pointer_id);
		rubbish_imageview = (ImageView) findViewById(R.id.rubbish_id);
		rubbish_imageview.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Constants.NOTICE is reset before the cleaner screen opens.
				Constants.NOTICE=0;
				// Resolved by a custom action string, so it opens whichever installed activity
				// declares that action.
				Intent intnet = new Intent("com.tallania.uninstaller.DustbinClearActivity");
				startActivity(intnet);
				
				
			}
		});
		uninstall_imageview = (ImageView) findViewById(R.id.software_uninstall_id);
		uninstall_imageview.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intnet = new Intent("com.tallania.uninstaller.UninstallActivity");
				startActivity(intnet);
				
				
			}
		});
		tools_imageview = (ImageView) findViewById(R.id.tools_normal_id);
		tools_imageview.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent("com.lanranex.youxizhushou.QuYuMainActivity");
				startActivity(intent);
				
			}
		});
		cool_textView = (TextView) findViewById(R.id.cool_id);
		cool_textView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.e("3333333333333", "444444444");
				Intent shoujiIntnet = new Intent(MainActivity.this, JiangWenDonHuaiAct.class);
				// A notice of 0 marks that the cooling screen was opened from this screen; the
				// service's notification passes 1.
				shoujiIntnet.putExtra("notice", 0);
				startActivity(shoujiIntnet);
				

			}
		});
		content_textView = (TextView) findViewById(R.id.context_id);
		
		// The battery broadcast is sticky, so this receiver soon gets the latest status without
		// waiting for a change; pointer_imageview and content_textView are already looked up above
		// for its use.
		this.registerReceiver(mBatInfoReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		myReceiver = new MyReceiver();
		IntentFilter intentFilter = new IntentFilter(action_cool);
		this.registerReceiver(myReceiver, intentFilter);
	}
	/**
	 * Each menu item dismisses the popup first and then opens its screen by action string.
	 */
	private void initPupWind() {
		View view = getLayoutInflater().inflate(R.layout.frame_menu, null);
		window=new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, false);
		view.findViewById(R.id.menu_she_bei_xing_xi_id).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				window.dismiss();
				Intent intnet = new Intent("com.tallania.uninstaller.YanjiActivity");
				startActivity(intnet);	
			}
		});
		view.findViewById(R.id.menu_principle_of_id).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				window.dismiss();
				Intent intnet = new Intent("com.tallania.uninstaller.Pop_wenti");
				startActivity(intnet);		
			}
		});
		view.findViewById(R.id.menu_gei_wofan_kui_id).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				window.dismiss();
				Intent intnet = new Intent("com.tallania.uninstaller.OurActivity");
				startActivity(intnet);
			}
		});
		
		// A background drawable together with outside-touchable lets a tap outside close the
		// popup, and focusable lets it take keys such as back.
		window.setBackgroundDrawable(new BitmapDrawable());
		window.setOutsideTouchable(true);
		window.setFocusable(true);
	}
	/**
	 * A step is taken when requestCode is 1 and more than 5 s have passed, or when jiange is 0
	 * with any requestCode; under 5 s shows a toast, and other cases, such as requestCode 2 after
	 * 6 s, do nothing.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		long current_time = System.currentTimeMillis();
		if(((current_time-jiange)>5000 && requestCode==1) || jiange==0){
			content_textView.setText("\u6e29\u5ea6\u5df2\u7ecf\u6062\u590d\u6b63\u5e38");
			jiange = System.currentTimeMillis();
			// getRandom(3) gives 1 or 2, so wendu drops by 1 or 2 degrees.
			wendu=wendu-getRandom(3);
			// map the temperature to the pointer's rotation angle
			int zhuan = wendu;
			// Below 30 the angle is -(80-(t-10)*4), so 25 gives -20 and 10 gives -80; above 30
			// this path uses (t-32)*4, so 34 gives 8.
			if(zhuan<30){
				zhuan=-(80-(zhuan-10)*4);
			}else if(zhuan==30){
				zhuan=0;
			}else if(zhuan>30){
				zhuan=(zhuan-32)*4;
			}
			Log.e("", "zhuan=="+zhuan+"|"+wendu);
			// Rotates around the view's centre from -115 degrees to zhuan over 10 s; fill-after
			// keeps the pointer at its final angle.
			RotateAnimation anim=new RotateAnimation(-115, zhuan, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			anim.setDuration(10000L);
			anim.setFillAfter(true);
			anim.setStartOffset(0);
			pointer_imageview.setAnimation(anim);
			anim.startNow();
		}else if((current_time-jiange)<5000){
			Toast.makeText(MainActivity.this, "\u964d\u6e29\u6ca1\u6709\u8fd9\u4e48\u5feb\u54e6\uff01", Toast.LENGTH_LONG).show();
		}
	}
	

	/**
	 * Truncates Math.random()*sx to 0..sx-1 and turns 0 into 2; with sx 3 the result is 1 one time
	 * in three and 2 two times in three.
	 */
	public int getRandom(int sx){
		int temp = (int) (Math.random() * sx);
		if (temp==0){
			temp=2;
		}
		return temp;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// These two calls match the two registrations in initView; unregistering a receiver that
		// is not registered throws IllegalArgumentException.
		this.unregisterReceiver(mBatInfoReceiver);
		this.unregisterReceiver(myReceiver);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret;
		// Back or home finishes the activity and consumes the key; any other key falls through to
		// the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK ||keyCode==KeyEvent.KEYCODE_HOME) {
	        finish();
	        ret = true;
	    } else {
	        ret = super.onKeyDown(keyCode, event);
	    }
	    return ret;
	}

	/**
	 * Uses a 50 s cooldown. Unlike onActivityResult, it refreshes the status text and the pointer
	 * even when the step is refused. At exactly 50000 ms it neither steps nor shows a toast.
	 */
	class MyReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			if(action_cool.equals(intent.getAction())){
				long current_time = System.currentTimeMillis();
				long ss =(current_time-jiange);
				Log.e("","ss=="+ss);
				if((current_time-jiange)>50000||jiange==0){
					jiange = System.currentTimeMillis();
					wendu=wendu-getRandom(3);
				}else if((current_time-jiange)<50000){
					Toast.makeText(MainActivity.this, "\u964d\u6e29\u6ca1\u6709\u8fd9\u4e48\u5feb\u54e6\uff01", Toast.LENGTH_LONG).show();
				}
				content_textView.setText("\u6e29\u5ea6\u5df2\u7ecf\u6062\u590d\u6b63\u5e38");
				
				int zhuan = wendu;
				if(zhuan<30){
					zhuan=-(80-(zhuan-10)*4);
				}else if(zhuan==30){
					zhuan=0;
				}else if(zhuan>30){
					// Above 30 the angle here is (t-30)*4, so 34 gives 16.
					zhuan=(zhuan-30)*4;
				}
				RotateAnimation anim=new RotateAnimation(-115, zhuan, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
				anim.setDuration(3000L);
				anim.setFillAfter(true);
				anim.setStartOffset(0);
				pointer_imageview.setAnimation(anim);
				anim.startNow();
			}
		}

		
	
	}
	
	/**
	 * EXTRA_TEMPERATURE comes in tenths of a degree and is cut down to whole degrees: 367 becomes
	 * 36.7 and then 36, which maps to (36-30)*4 = 24 degrees; 28 maps to -(80-72) = -8. The status
	 * text depends only on whether the battery is charging.
	 */
	private BroadcastReceiver mBatInfoReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context arg0, Intent intent) {
			String action = intent.getAction();
			int wStatus = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
			if (wStatus == BatteryManager.BATTERY_STATUS_CHARGING){
				content_textView.setText("\u5145\u7535\u53d1\u70ed");
			}else{
				content_textView.setText("\u53ef\u4ee5\u53bb\u7ed9\u624b\u673a\u964d\u6e29\u5566");
			}
			if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
				int TEMPERATURE = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 35);
				double temperature = TEMPERATURE *0.1;
				wendu=(int)temperature;
				int zhuan = wendu;
				if(wendu<30){
					zhuan=-(80-(zhuan-10)*4);
				}else if(wendu>=30){
					zhuan=(zhuan-30)*4;
				}
				Log.e("", "zhuan=="+zhuan+"|"+wendu);
				RotateAnimation anim=new RotateAnimation(-115, zhuan, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
				anim.setDuration(3000L);
				anim.setFillAfter(true);
				anim.setStartOffset(0);
				pointer_imageview.setAnimation(anim);
				anim.startNow();
			}
		}
	};
}
