/*
 * Shows a screen of device facts: model, Android release, the value from util.getIMEI, screen
 * pixel size, Wi-Fi MAC address, free over total memory, and SD card free over total space.
 * onCreate applies util.setStatus and sets the layout, then findId looks up the eight TextViews
 * and fills every one but yanji_1 once; nothing refreshes them later. onResume and onPause forward
 * to MobclickAgent. The antutu and back handlers take a single View, which is the shape the
 * android:onClick layout attribute requires.
 */
package com.tallania.uninstaller;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.tallania.uninstaller.util.AppUtil;
import com.tallania.uninstaller.util.SDAndMemoryUril;
import com.tallania.uninstaller.util.util;
import com.belvano.jinangwengongjutwo.R;
import com.umeng.analytics.MobclickAgent;

public class YanjiActivity extends Activity {
	
	TextView yanji_1,yanji_2,yanji_3,yanji_4,yanji_5,yanji_6,yanji_7,yanji_8;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		util.setStatus(YanjiActivity.this);
		setContentView(R.layout.activity_yanji);
		findId();
	}
	void findId(){
		yanji_1 = (TextView) findViewById(R.id.yanji_1);
		yanji_2 = (TextView) findViewById(R.id.yanji_2);
		yanji_3 = (TextView) findViewById(R.id.yanji_3);
		yanji_4 = (TextView) findViewById(R.id.yanji_4);
		yanji_5 = (TextView) findViewById(R.id.yanji_5);
		yanji_6 = (TextView) findViewById(R.id.yanji_6);
		yanji_7 = (TextView) findViewById(R.id.yanji_7);
		yanji_8 = (TextView) findViewById(R.id.yanji_8);
		yanji_2.setText(Build.MODEL + "");
		yanji_3.setText(Build.VERSION.RELEASE);
		yanji_4.setText(util.getIMEI(this));
		yanji_5.setText(getWeithAndHeight());
		yanji_6.setText(getMacAddress());
		Log.e("输出手机版本sdk", "Build.VERSION.SDK_INT:"+Build.VERSION.SDK_INT);
		// Available memory is always formatted with Formatter.formatFileSize. When SDK_INT exceeds
		// 16 (API 17 and up), the total comes from getTotalMemory17 and is formatted too; on API
		// 16 or lower, the result of getTotalMemorys is appended as it is.
		yanji_7.setText(Formatter.formatFileSize(this, SDAndMemoryUril.getAvailMemory(this)) + "/" + (Build.VERSION.SDK_INT > 16?Formatter.formatFileSize(this, SDAndMemoryUril.getTotalMemory17(this)):SDAndMemoryUril.getTotalMemorys(this)));
		// Both SD values are joined by a slash without formatting, so the shown text is exactly
		// what those two methods return.
		yanji_8.setText(SDAndMemoryUril.getSDAvailableSize(this)+"/"+SDAndMemoryUril.getSDTotalSize(this));
	}
	
	

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		
		// The analytics call comes before super.onPause, the reverse of onResume, so every
		// onResume call to MobclickAgent gets a matching onPause call.
		MobclickAgent.onPause(this);
		super.onPause();
	}

	private String getMacAddress(){  
	    WifiManager wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);  
	    WifiInfo info = wifi.getConnectionInfo();
	    // The MAC string is logged and returned as WifiInfo gives it, without reformatting.
	    String macAdd = info.getMacAddress();
	    Log.i("mac", "macAdd:" + macAdd);
	    return macAdd;
	}  
	/**
	 * Reads the default display's metrics and joins width and height in pixels with '*'; for
	 * example, 1080 and 1920 give "1080*1920".
	 */
	private String getWeithAndHeight() {  
	    DisplayMetrics dm = new DisplayMetrics();  
	    getWindowManager().getDefaultDisplay().getMetrics(dm);  
	    int screenWidth = dm.widthPixels;  
	    int screenHeight = dm.heightPixels;
	    return screenWidth+"*"+screenHeight;
	}  
	/**
	 * Logs the jiasu_antutu event to MobclickAgent, then hands a fixed download URL, package name,
	 * label and size string to AppUtil.downAPP.
	 */
	public void antutu(View view){
		MobclickAgent.onEvent(this, "jiasu_antutu");
		AppUtil.downAPP(this, "http://soft.antutu.net/soft/oem/antutu-benchmark-1355.apk", "com.antutu.ABenchMarl", "安兔兔", "15.5MB");
	}
	public void back(View view){
		finish();
	}

}
