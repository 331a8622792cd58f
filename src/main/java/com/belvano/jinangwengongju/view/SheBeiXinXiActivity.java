/*
 * Shows a device-information screen: the phone model, the Android release, the TelephonyManager
 * device ID, and memory and storage figures from ActionPointUtils. onCreate must obtain the
 * TelephonyManager before initView, because initView reads the device ID while binding views. A
 * handler can switch the clean-up labels to a finished state, and a shared click listener handles
 * the views it is attached to.
 */
package com.belvano.jinangwengongju.view;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;

import com.belvano.jinangwengongju.util.ActionPointUtils;
import com.belvano.jinangwengongjutwo.R;
import com.umeng.analytics.MobclickAgent;

public class SheBeiXinXiActivity extends Activity {
	private TextView fanHui;
	private TextView pinpai;
	private TextView xinghao;
	private TextView anbanben;
	private TextView roottextv;
	private boolean rootshifou=false;
	private TelephonyManager tm;
	private TextView shebeichuang;
	private TextView neicun;
	private TextView jishencun;
	private TextView neizhicun;
	private TextView shoujimei;
	private TextView qinglislanji;
	private TextView xinhaozeng;
	private TextView yijieping;
	private TextView zhanshi_laji_qingli;
	private long totalMemory=0;
	private long currentAvailMemory=0;
	/**
	 * Shown through Math.abs in the handler, so a negative value still displays as a positive
	 * megabyte count.
	 */
	private long lanji;
	/**
	 * Message 1 marks the clean as finished and shows the amount, e.g. lanji = -12 → "清理垃圾12M".
	 */
	private Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				qinglislanji.setText("清理完成");
				zhanshi_laji_qingli.setText("清理垃圾"+Math.abs(lanji)+"M");
				break;

			default:
				break;
			}
		}
	};
	@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.activity_she_bei_xin_xi);
			// Set before initView, which calls tm.getDeviceId while filling the labels.
			tm=(TelephonyManager) 
					getSystemService(Context.TELEPHONY_SERVICE);
			initView();
		}
	public void initView() {
		fanHui=(TextView) findViewById(R.id.xianQi_fanHui_textv_id);
		fanHui.setOnClickListener(new MyOnCliener());
		pinpai=(TextView) findViewById(R.id.pinpai_textv);
		xinghao=(TextView) findViewById(R.id.xinhao_textv);
		xinghao.setText(android.os.Build.MODEL);
		anbanben=(TextView) findViewById(R.id.banben_textv);
		anbanben.setText(android.os.Build.VERSION.RELEASE);
		shebeichuang=(TextView) findViewById(R.id.shebeichhao);
		shebeichuang.setText(tm.getDeviceId());
		roottextv=(TextView) findViewById(R.id.root_textv);
		roottextv.setOnClickListener(new MyOnCliener());
		neicun=(TextView) findViewById(R.id.neicun_textv);
		ActivityManager am=(ActivityManager) getSystemService(ACTIVITY_SERVICE);
		// Each figure pair is shown as "<first>M/<second>M" from the two ActionPointUtils results;
		// the RAM line uses the ActivityManager obtained just above.
		neicun.setText(ActionPointUtils.getUsebleMemory(this,am)+"M"+"/"+ActionPointUtils.getTotalMemory(this)+"M");
		jishencun=(TextView) findViewById(R.id.jianshcun_textv);
		jishencun.setText(ActionPointUtils.shouUserPhoneSize()+"M"+"/"+ActionPointUtils.shouPhoneSize()+"M");
		neizhicun=(TextView) findViewById(R.id.neizhi_cun);
		neizhicun.setText(ActionPointUtils.showSDUseSize()+"M"+"/"+ActionPointUtils.showSDcardSizes()+"M");
		qinglislanji=(TextView) findViewById(R.id.lajiqing_textv);
		qinglislanji.setOnClickListener(new MyOnCliener());
		xinhaozeng=(TextView) findViewById(R.id.wifizeng_textv);
		xinhaozeng.setOnClickListener(new MyOnCliener());
		shoujimei=(TextView) findViewById(R.id.shoujimei_textv);
		shoujimei.setOnClickListener(new MyOnCliener());
		yijieping=(TextView) findViewById(R.id.yijian_textv);
		yijieping.setOnClickListener(new MyOnCliener());
		zhanshi_laji_qingli=(TextView) findViewById(R.id.lajizhanshi_textv);
	}
	/**
	 * Pairs with onPause so Umeng analytics tracks the time spent on this screen.
	 */
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	};
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	};
	public class MyOnCliener implements  OnClickListener{
		public void onClick(View v) {
			// Only the back view has a case; clicks on the other views registered in initView
			// reach default and do nothing.
			switch (v.getId()) {
			case R.id.xianQi_fanHui_textv_id:
				finish();
				break;
			default:
				break;
			}
		}
	}
}
