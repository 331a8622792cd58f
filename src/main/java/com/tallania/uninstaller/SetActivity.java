/*
 * Settings screen whose click handlers each log a named MobclickAgent event and then either open
 * another screen, start the feedback screen, open this app's store page, offer a text to share, or
 * ask the launcher to add a home-screen shortcut. The handlers are public and take one View, the
 * shape that layout onClick attributes need. onResume and onPause report the screen to
 * MobclickAgent in pairs, so they must stay matched.
 */
package com.tallania.uninstaller;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.tallania.uninstaller.util.util;
import com.belvano.jinangwengongjutwo.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;

public class SetActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		util.setStatus(this);
		setContentView(R.layout.activity_set);
	
	}

	/***
	 * 此时实现onResume()和onPause()
	 */
	
	@Override
	protected void onResume() {
		
		super.onResume();
		MobclickAgent.onResume(this);//友盟统计
		
		
	}
	

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);//友盟统计
		super.onPause();
	}
	
	/**
	 * pop添加桌面快捷
	 * @param view
	 */
	public void  pop_shorcut(View view){
		MobclickAgent.onEvent(this,"SetActivity_shorcut");
		// The request goes out as a broadcast. If no launcher handles it, nothing is created and
		// no error comes back.
		Intent shortcutIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT"); 
		 //图标文件名称
		 shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME,"一键优化");
		 //是否允许重复创建
		 shortcutIntent.putExtra("duplicate", false);
		 
		 //快捷方式启动的界面
		 Intent mallok = new Intent(Intent.ACTION_VIEW);
		 mallok.putExtra("name", "setting");
		 mallok.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		 mallok.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		 // The target class is named by a string, so renaming that activity breaks the shortcut
		 // without a compile error.
		 mallok.setClassName(getPackageName(),"com.tallania.uninstaller.JiasuShortcut");
		 mallok.setAction(Intent.ACTION_VIEW);
		 mallok.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK ); 
		 mallok.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED );
		 //设置关联程序
		 shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT,mallok);
		 //设置快捷方式图标
		 shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON, 
				 BitmapFactory.decodeResource(getResources(), R.drawable.ic_shortct));
		
		 //发送广播
		 sendBroadcast(shortcutIntent);
		 // The screen closes before the toast is shown.
		 finish();
		 util.showToast(this, "已添加快捷方式");
		
	}
	
	/**
	 * 白名单
	 * @param view
	 */
	public void  set_shoretcut_whitepkg(View view){
		MobclickAgent.onEvent(this,"SetActivity_whitepkg");
		Intent i = new Intent(this,JIasu_whitepkg.class);
		startActivity(i);
	}
	
	
	public void pop_wenti(View view){
		MobclickAgent.onEvent(this,"pop_wenti");
		Intent i = new Intent(this, Pop_wenti.class);
		startActivity(i);
	}
	
	public void pop_fankui(View view){
		MobclickAgent.onEvent(this,"SetActivity_fankui");
		FeedbackAgent agent = new FeedbackAgent(this);
		agent.startFeedbackActivity();
	}
	
	/**
	 * pop好评
	 * @param view
	 */
	public void pop_haoping(View view){
		MobclickAgent.onEvent(this,"ourActivity_haoping");
		// The store link is built from the running package name, so it follows whatever package
		// the app is built under.
		String mAddress = "market://details?id="+getPackageName();
		Intent marketIntent = new Intent("android.intent.action.VIEW");
		marketIntent.setData(Uri.parse(mAddress));
		// Devices without an app that handles market links throw here, and the user gets a toast
		// instead of a crash.
		try {
			startActivity(marketIntent);
		} catch (ActivityNotFoundException e) {
			util.showToast(this, "未找到应用市场");
		}
		
	}
	
	
	/**
	 * pop分享
	 * @param view
	 */
	public void pop_fenxiang(View view){
		MobclickAgent.onEvent(this,"ourActivity_fenxiang");
		Intent intent=new Intent(Intent.ACTION_SEND);  
		 intent.setType("text/plain");  
		 intent.putExtra(Intent.EXTRA_SUBJECT, "共享软件");  
		 intent.putExtra(Intent.EXTRA_TEXT, "hi，我刚刚使用“一键卸载大师”卸载掉手机中的顽固软件，现在手机已焕然一新，你也来试试吧！下载地址：http://android.myapp.com/myapp/detail.htm?apkName=com.tallania.uninstaller");  
		 intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		 // The chooser lets the user pick the target app each time instead of using a saved
		 // default.
		 startActivity(Intent.createChooser(intent, "选择分享类型"));
	}
	
	public void  pop_our(View view){
		MobclickAgent.onEvent(this,"pop_our");
		Intent i = new Intent(this, OurActivity.class);
		startActivity(i);
	}
	
	
	public void  back(View view){
		// Returns to whichever screen opened this one.
		finish();
	}
}
