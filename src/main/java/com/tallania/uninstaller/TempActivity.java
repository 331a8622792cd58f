/*
 * Serves two roles, chosen by the string extra "quyuTempActivity". With no extra it shows a
 * confirmation layout whose OK handler opens DustbinClearActivity and whose cancel handler
 * finishes. With a value containing the suoping marker, it either asks for device-admin activation
 * or locks the screen through util, then finishes at once. Any other value sets no layout and
 * leaves the activity open. copyFile writes the "clear" asset to a given path, and
 * onResume/onPause report the session to the analytics agent.
 */
package com.tallania.uninstaller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.tallania.uninstaller.util.util;
import com.belvano.jinangwengongjutwo.R;
import com.umeng.analytics.MobclickAgent;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class TempActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e("ffsdf", "getIntent().getStringExtra(quyuTempActivity)"+getIntent().getStringExtra("quyuTempActivity"));
		// The null check comes first so contains() below is never called on null.
		if(getIntent().getStringExtra("quyuTempActivity")==null){
		
			setContentView(R.layout.activity_temp);
			setTheme(android.R.style.DeviceDefault_Light_ButtonBar_AlertDialog);
			
		}else if(getIntent().getStringExtra("quyuTempActivity").contains("com.tallania.uninstaller.notification.suoping")){
			setTheme(android.R.style.Theme_Translucent_NoTitleBar);
			//锁屏
			MobclickAgent.onEvent(this,"notification_suoping");
			// Locking needs active device-admin rights, so a first run only requests activation
			// and a later run locks.
			if(!util.isActiveManager(this)){
				Log.e("打开设备管理器界面", "打开设备管理器界面"+util.isActiveManager(this));
				   util.activeManager(this);
			}else{
				Log.e("suoping", "suoping");
				util.suoping(this);
			}
			finish();
		}
		
	}

	
	public void temp_cancel(View view){
		finish();
	}
	
	public void temp_ok(View view){
		Intent i = new Intent(this, DustbinClearActivity.class);
		startActivity(i);
		finish();
	}
	
	
	
	/**
	 * 复制 /assets/clear 到 newPath
	 * @param context
	 * @param newPath
	 */
	 public void copyFile(Context context,String newPath)
	    {
	    	int bytesum = 0; 
	        int byteread = 0; 
	        InputStream is = null;
	        FileOutputStream fs = null;
	        try {
	        	is = context.getAssets().open("clear");
				
	            fs = new FileOutputStream(newPath); 
	            byte[] buffer = new byte[1444]; 
	            while ( (byteread = is.read(buffer)) != -1) {  
                   bytesum += byteread; //字节数 文件大小
                   System.out.println(bytesum);
	               fs.write(buffer, 0, byteread); 
	            }
	            fs.flush();
	            Log.e("ss", "fuzhiwancheng");
	            }
	         catch (Exception e) { 
	            System.out.println("复制单个文件操作出错"); 
	            e.printStackTrace(); 
	        }finally{
	        	try {
					if(is!=null){
						is.close();
					}
					if(fs!=null){
						fs.close();
					}
				} catch (IOException e1) {
					e1.printStackTrace();
				}
	        }
	    }

	 
	 
	 @Override
		protected void onResume() {
			super.onResume();
			MobclickAgent.onResume(this);
		}
		@Override
		protected void onPause() {
			// Reports the pause before super.onPause(), while onResume reports after super.
			MobclickAgent.onPause(this);
			super.onPause();
		}
}
