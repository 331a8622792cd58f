/*
 * Offers a root tool. onCreate gives AdvertUtil an endpoint and a map holding the device IMEI,
 * then calls root_init; the list from getRoot() later supplies the package name, size and download
 * URL. onResume relabels the button to "open" when a fixed package is installed, and
 * root_agreedDown opens, installs or downloads the first list entry. root_refuse asks in a dialog
 * and can start a download from a fixed address.
 */
package com.tallania.uninstaller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.tallania.advertising.util.AdvertUtil;
import com.tallania.uninstall.bean.ImgBean;
import com.tallania.uninstaller.util.AppUtil;
import com.tallania.uninstaller.util.DeviceInfo;
import com.tallania.uninstaller.util.util;
import com.belvano.jinangwengongjutwo.R;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class RootActivity extends Activity {
	private Button button;
	private AdvertUtil rootutil;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
				util.setStatus(this);
				setContentView(R.layout.activity_root_advert);
				button=(Button)findViewById(R.id.root_button);
				 Map<String, Object> root = new HashMap<String, Object>();
				 root.put("imei", DeviceInfo.getIMEI(this));
				 rootutil = new AdvertUtil("http://app.advert-server.example/index.php/apps/root",root);
				 rootutil.root_init();//root下载
	
				
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Runs on every resume, so returning after an install relabels the button; it never sets
		// the label back.
		findid();
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	private  void  findid(){
		if(AppUtil.appIsInstall(this, "com.zhiqupk.root")){//包名
			button.setText(getResources().getString(R.string.root_button_open));
		}
	}
	public void root_agreedDown(View view) {
		//同意下载
		MobclickAgent.onEvent(this,"root_apkDown");
		// An empty list means no entry has been loaded, so nothing can be opened or downloaded
		// yet.
		if(rootutil.getRoot().size()==0){
			util.showToast(this, "当前网速不佳，请重试");
		}else{
			// Checks in order: open the installed package, then install a cached APK whose size
			// matches the entry, else download and switch the label to downloading.
			if(AppUtil.appIsInstall(this, ((ImgBean) rootutil.getRoot().get(0)).getPackageName())){
				AppUtil.openApp(this, ((ImgBean) rootutil.getRoot().get(0)).getPackageName());
			}else
			if(AppUtil.appIsExist(this, "/sdcard/quyu/downAPP/一键root大师.apk", ((ImgBean) rootutil.getRoot().get(0)).getSize())){
				  util.intalll(this, "/sdcard/quyu/downAPP/一键root大师.apk");
			}else{			
				   AppUtil.download(RootActivity.this,"一键root大师",((ImgBean) rootutil.getRoot().get(0)).getApkUrl());
				  button.setText(getResources().getString(R.string.root_button_download));
			}
		}

	}
	
	public void root_refuse(View view) {
	//弹出对话框
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
		builder.setTitle(this.getString(R.string.app_name));
		builder.setMessage(this.getString(R.string.root_refuse));
		
		// The positive button is labelled "否" and starts the download. "是" has no listener and
		// only closes the dialog.
		builder.setPositiveButton("否", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				AppUtil.download(RootActivity.this,"一键root大师","http://cdn.download.example/apps/root_tool.apk");
			}
		});
		builder.setNegativeButton("是", null);
		builder.show();
		
	}
	
	
	/**
	 * 点击返回键
	 * @param view
	 */
	public void back(View view) {
		   finish();
	}
}
