/*
 * Shows a device information screen: once the layout is inflated, findId looks up eight text views
 * and fills seven of them with the model, OS release, util.getIMEI result, screen size, Wi-Fi MAC
 * address, RAM and SD storage figures. One click handler starts DownService with extras describing
 * a file to download, and another closes the screen.
 */
package com.belvano.jinangwengongju.cao.com.quyu.uninstaller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.tallania.uninstaller.service.DownService;
import com.tallania.uninstaller.util.SDAndMemoryUril;
import com.tallania.uninstaller.util.util;
import com.belvano.jinangwengongjutwo.R;

public class YanjiActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yanji);
		// Must follow setContentView, because findViewById searches only the inflated layout and
		// would otherwise return null before the setText calls.
		findId();
	}
	TextView yanji_1;
	TextView yanji_2;
	TextView yanji_3;
	TextView yanji_4;
	TextView yanji_5;
	TextView yanji_6;
	TextView yanji_7;
	TextView yanji_8;
	void findId() {
		yanji_1 = (TextView)findViewById(R.id.yanji_1);
		yanji_2 = (TextView)findViewById(R.id.yanji_2);
		yanji_3 = (TextView)findViewById(R.id.yanji_3);
		yanji_4 = (TextView)findViewById(R.id.yanji_4);
		yanji_5 = (TextView)findViewById(R.id.yanji_5);
		yanji_6 = (TextView)findViewById(R.id.yanji_6);
		yanji_7 = (TextView)findViewById(R.id.yanji_7);
		yanji_8 = (TextView)findViewById(R.id.yanji_8);
		yanji_2.setText(""+android.os.Build.MODEL);
		yanji_3.setText(android.os.Build.VERSION.RELEASE);
		yanji_4.setText(util.getIMEI(this));
		yanji_5.setText(getWeithAndHeight());
		yanji_6.setText(getMacAddress());
		Log.e("输出手机版本sdk", "Build.VERSION.SDK_INT:"+Build.VERSION.SDK_INT);
        long availRAM = SDAndMemoryUril.getAvailMemory(this);
		// Available RAM is always formatted; total RAM uses getTotalMemory17 formatted only when
		// SDK_INT is above 16, otherwise getTotalMemorys is appended as returned.
		yanji_7.setText(Formatter.formatFileSize(this, availRAM)+"/"+(Build.VERSION.SDK_INT > 16 ? Formatter.formatFileSize(this, SDAndMemoryUril.getTotalMemory17(this)):SDAndMemoryUril.getTotalMemorys(this)));
		// Both SD values are concatenated exactly as SDAndMemoryUril returns them, with no
		// formatting here.
		yanji_8.setText(SDAndMemoryUril.getSDAvailableSize(this)+"/"+SDAndMemoryUril.getSDTotalSize(this));
	}
	/**
	 * 获取mac地址
	 * 
	 */
	private String getMacAddress() {
		WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		String result = wifiInfo.getMacAddress();// 获取mac地址
		Log.i("mac", "macAdd:" + result);
		return result;
	}
	
	private String getWeithAndHeight(){
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int maxW = dm.widthPixels;// 手机屏幕的宽
		int maxH = dm.heightPixels;
		// Width comes first, e.g. 1080 and 1920 give "1080*1920".
		return maxW + "*" + maxH;
	}
	
	/**
	 * 点击安兔兔，启动下载服务下载安兔兔
	 * @param v
	 */
	public void antutu(View v){
		// The extra keys must match what DownService reads, and ifShowView is passed as the string
		// "true", not a boolean.
		Intent intent = new Intent(this, DownService.class);
		intent.putExtra("url", "http://soft.antutu.net/soft/oem/antutu-benchmark-1355.apk");
		intent.putExtra("name", "安兔兔");
		intent.putExtra("noticName", "安兔兔");
		intent.putExtra("ifShowView", "true");
		startService(intent);
	}
	
	/**
	 * The public void (View) signature is the form an XML onClick handler needs.
	 */
	public void back(View v){
		finish();
	}
}
