/*
 * Drives a thermometer-style screen: a pointer image is turned to an angle derived from the
 * whole-degree value in wendu, and content_textView shows a status line. onCreate loads the
 * "dianc" preferences, wires the buttons and registers two receivers in initView, then starts two
 * services. The battery receiver sets wendu from the real reading. The action_cool broadcast and
 * onActivityResult lower it by 1 or 2, throttled through the shared timestamp jiange, and the next
 * battery broadcast replaces any lowered value. Both receivers are released in onDestroy, and
 * pressing Back twice within two seconds finishes the activity.
 */
package com.tallania.uninstaller;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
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

import com.velsaza.master.CoreService;
import com.belvano.jinangwengongjutwo.R;
import com.belvano.jinangwengongju.service.TemperatureService;
import com.belvano.jinangwengongju.view.JiangWenDonHuaiAct;
import com.tencent.assistant.supersdk.TADownloadSdkManager;

public class MainActivity extends Activity {

	//声明
	private  ImageView pointer_imageview;//指针
	private 	ImageView uninstall_imageview;//卸载
	private 	ImageView rubbish_imageview;//垃圾清理
	private    ImageView setup_imageview;//帮助
	private    ImageView tools_imageview;//聚宝箱
	
	private  TextView content_textView;//文字
	private  TextView cool_textView;//降温
	private  PopupWindow window;//帮助
	private  SharedPreferences sp;
	private   TextView   dian;
	/**
	 * Starts at 25 so the pointer math has a value before the first battery broadcast; all three
	 * pointer paths read and write it.
	 */
	private  int wendu=25;
	/**
	 * Time in ms of the last accepted cool-down. 0 means none has happened yet, which lets the
	 * first request through regardless of elapsed time.
	 */
	private  long jiange=0;
	public static final String action_cool="action_cool_mainactivity";
	/**
	 * Time of the first Back/Home press of a pending exit; 0 means no press is pending.
	 */
	private  long time1=0;//退出

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		// Must run before initView, which reads the "dian" flag from sp.
		sp=getSharedPreferences("dianc",MODE_PRIVATE);
		initView();
		
		
		Intent  intnet=new Intent(this,TemperatureService.class);
		startService(intnet);
		
		Intent intent3=new Intent(this, CoreService.class);//服务
		startService(intent3);
		
	}

	

	
	//初始化
	private   void  initView(){
		
		dian=(TextView) findViewById(R.id.dian);
		// Defaults to true, so the badge shows until the tools button stores false.
		if(sp.getBoolean("dian", true)){
			dian.setVisibility(View.VISIBLE);
		}else{
			dian.setVisibility(View.GONE);
		}
		
		setup_imageview=(ImageView) findViewById(R.id.main_set);//帮助SET
		setup_imageview.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			    // A new PopupWindow is built on every tap, and window stays null until this runs,
			    // so this call must come before showAtLocation.
			    initPupWind();
				window.showAtLocation(v, Gravity.RIGHT | Gravity.TOP, 20 , v.getHeight()+50);
			}
		});
		
		
		pointer_imageview=(ImageView)findViewById(R.id.main_pointer);//指针
		rubbish_imageview=(ImageView) findViewById(R.id.main_rubbishview);//垃圾清理
		
		rubbish_imageview.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Implicit intent by action string. It starts only an activity that declares this
				// action; otherwise startActivity throws ActivityNotFoundException.
				Intent intnet=new Intent("com.tallania.uninstaller.DustbinClearActivity");//垃圾清理
				startActivity(intnet);
			}
		});
		
		uninstall_imageview=(ImageView) findViewById(R.id.main_uninstall);//卸载
		uninstall_imageview.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intnet=new Intent("com.tallania.uninstaller.UninstallActivity");//卸载
				startActivity(intnet);
			}
		});
		
		tools_imageview=(ImageView) findViewById(R.id.main_tools);//聚宝箱
		tools_imageview.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Persists false so the badge stays hidden on later launches, then hides it now.
				sp.edit().putBoolean("dian", false).commit();
				dian.setVisibility(View.GONE);
				TADownloadSdkManager.getInstance().showSDKView(0); 
			}
		});
		
		cool_textView=(TextView) findViewById(R.id.mainactivity_cool);//降温
		cool_textView.setOnClickListener(new View.OnClickListener() {
		
			@Override
			public void onClick(View v) {
				
				Log.e("3333333333333", "444444444");
				
				Intent shoujiIntnet=new Intent(MainActivity.this,JiangWenDonHuaiAct.class);
				shoujiIntnet.putExtra("notice", 0);
				startActivity(shoujiIntnet);
			
			}
		});
		
		
		content_textView=(TextView) findViewById(R.id.mainactivity_content);//文字
		
		
		
		//注册接收到电池广播
		this.registerReceiver(mBatInfoReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		myReceiver=new MyReceiver();
		IntentFilter intentFilter=new IntentFilter(action_cool);
		this.registerReceiver(myReceiver, intentFilter);
	}
	
	/*** 
	 * 获取电池使用状态 
	 * */
	private BroadcastReceiver mBatInfoReceiver = new BroadcastReceiver() {  
	   @Override
	        public void onReceive(Context context, Intent intent) {  
	                 
	        String action = intent.getAction();    
	               int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);

	                // Any status other than charging, including unknown, gets the first message.
	                if(status!=BatteryManager.BATTERY_STATUS_CHARGING){//没有充电
	                	content_textView.setText("可以去给手机降温啦");
	                }else{		//充电
	                	content_textView.setText("充电发热");
	                }

	        if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {    
	                              
	            // The platform reports battery temperature in tenths of a degree Celsius. A
	            // missing extra falls back to 35, which becomes 3 after scaling.
	            int temperature = intent.getIntExtra("temperature", 35);    
	            double  wenss=temperature*0.1;
	              // Truncates toward zero, e.g. 318 → 31.8 → 31.
	              wendu=(int) (wenss);
	            
	                  int  zhuandu = 0;
	                  
	                   
				// Maps degrees to the pointer's end angle at 4 degrees of turn per degree. For
				// example, 25 gives -(80-60) = -20, 10 gives -80, 30 gives 0 and 35 gives 20.
				if(wendu<30){
                     zhuandu=-(80-(wendu-10)*4);
                 }else if(wendu>=30){
                  	 zhuandu=(wendu-30)*4;
                 }
		         Log.e("", "zhuan=="+zhuandu+"|"+wendu);
                 // Rotates about the image centre from a fixed -115 to zhuandu, so every update
                 // replays the sweep from the same start.
                 RotateAnimation rotateAnimation=new RotateAnimation(-115f, zhuandu,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
                 
                 rotateAnimation.setDuration(3000);
                 // Keeps the pointer at its end angle after the 3 s animation instead of snapping
                 // back.
                 rotateAnimation.setFillAfter(true);
                 rotateAnimation.setStartOffset(0);
                 pointer_imageview.setAnimation(rotateAnimation);
                 rotateAnimation.startNow();
                 
        }    
        }    
	};  
	
	private MyReceiver myReceiver;
	
	/***
	 * 接受指针旋转
	 *
	 */
	class MyReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			if(action_cool.equals(intent.getAction())){
			
				long temp=System.currentTimeMillis();
				
				
				// Elapsed ms since the last accepted cool-down. With jiange at 0 this is the whole
				// epoch time, hence the separate jiange==0 test.
				long ss=temp-jiange;
                Log.e("", "ss=="+ss);
                
                
				// Accepts one cool-down per 50 s window. At exactly 50000 ms neither branch runs,
				// and only the text and pointer refresh below happens.
				if(ss>50*1000|| jiange==0){
									
				      jiange=System.currentTimeMillis();
				      // Lowers wendu by 1 or 2; see getRandom.
				      wendu=wendu-getRandom(3);
				      
				}else if(ss<50*1000){
					
					Toast.makeText(MainActivity.this, "降温没有这么快哦！", Toast.LENGTH_LONG).show();
				}
				
				     int  zhuandu = 0;
                     // Text and pointer are refreshed even when the throttle refused the request.
                     content_textView.setText("温度已经恢复正常");
                   
				if(wendu<30){
                     zhuandu=-(80-(wendu-10)*4);
                 }else if(wendu>=30){
                  	 zhuandu=(wendu-30)*4;
                 }
                 RotateAnimation rotateAnimation=new RotateAnimation(-115f, zhuandu,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
                 
                 rotateAnimation.setDuration(3000);
                 rotateAnimation.setFillAfter(true);
                 rotateAnimation.setStartOffset(0);
                 pointer_imageview.setAnimation(rotateAnimation);
                 rotateAnimation.startNow();
                 
			}
		}
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		long temp=System.currentTimeMillis();
		
		
		long ss=temp-jiange;
       
		// Accepts requestCode 1 once 5 s have passed since the last cool-down, or any result when
		// none has happened yet. A code other than 1 after 5 s does nothing.
		if((ss>5*1000 && requestCode==1) || jiange==0){
			
		      content_textView.setText("温度已经恢复正常");
		      jiange=System.currentTimeMillis();
		      wendu=wendu-getRandom(3);
		      
		      int  zhuandu = 0;
		      
		      if(wendu<30){
		    	  zhuandu=-(80-(wendu-10)*4);
		      }else if(wendu==30){
		    	  //30度时指针转角保持为0
		      }else if(wendu>30){
		    	  // Above 30 this path offsets from 32, e.g. 34 gives 8 and 31 gives -4, while
		    	  // exactly 30 keeps 0.
		    	  zhuandu=(wendu-32)*4;
		      }
		      Log.e("", "zhuan=="+zhuandu+"|"+wendu);
		      RotateAnimation rotateAnimation=new RotateAnimation(-115f, zhuandu,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
		      
		      // Sweeps over 10 s here, versus 3 s in the receivers.
		      rotateAnimation.setDuration(10000);
		      rotateAnimation.setFillAfter(true);
		      rotateAnimation.setStartOffset(0);
		      pointer_imageview.setAnimation(rotateAnimation);
		      rotateAnimation.startNow();
		      
		}else if(ss<5*1000){
			Toast.makeText(this, "降温没有这么快哦！", Toast.LENGTH_LONG).show();
		}
	}
	
	
	/**
	 * 获取1到x-1之间的随机数，取到0时返回2
	 * @param x
	 * @return
	 */
	public int  getRandom(int x){
		// Math.random() is in [0,1), so the cast yields 0..x-1, and 0 is replaced by 2. For x = 3
		// the draws 0, 1 and 2 give 2, 1 and 2, so 1 comes with chance 1/3 and 2 with chance 2/3.
		int index = (int) (Math.random()*x+0);
			if(index==0){
				index=2;
			}
		return index;
	}


	


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases both receivers registered in initView.
		this.unregisterReceiver(mBatInfoReceiver);
		unregisterReceiver(myReceiver);
	}

 //点击事件
 private void  initPupWind(){
	 
	 // Builds the menu anew on each call. Each item dismisses the popup before starting its
	 // activity by action string.
	 View  view =getLayoutInflater().inflate(R.layout.actionbar_jibanpop, null);
	 window=new  PopupWindow(view , LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,false);
	 view.findViewById(R.id.yijian).setOnClickListener(new View.OnClickListener() {
		 
		 @Override
		 public void onClick(View v) {
		   window.dismiss();
			 Intent  intnet=new Intent("com.tallania.uninstaller.YanjiActivity");//研究
			 startActivity(intnet);
			 
		 }
	 });
	 
	 view.findViewById(R.id.wenti).setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			 window.dismiss();
			 Intent  intnet=new Intent("com.tallania.uninstaller.Pop_wenti");//问题
			 startActivity(intnet);
		}
	});
	 
	 
	 view.findViewById(R.id.ourpop).setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			window.dismiss();
			 Intent  intnet=new Intent("com.tallania.uninstaller.OurActivity");//关于
			 startActivity(intnet);
		}
	});
	 
     // A background drawable together with outside-touchable and focusable lets a touch outside
     // the popup, or the Back key, dismiss it.
     window.setBackgroundDrawable(new BitmapDrawable());
     window.setOutsideTouchable(true);
     window.setFocusable(true);
	 
 }
 
 
 @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// Returns true for Back and Home so the default handling is skipped. A second press within
		// 2000 ms of the first finishes; a later one restarts the two-second window.
		if(keyCode==KeyEvent.KEYCODE_BACK ||keyCode==KeyEvent.KEYCODE_HOME){
			if(time1==0){//第一次点击返回
				time1=System.currentTimeMillis();
				Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
			}else{
				//判断是否有第二次点击返回按键
			if((System.currentTimeMillis()-time1)<=2000){//2秒内点击两次返回  的情况
					time1=0;
				//更改时间
					finish();//退出应用程序
				}
				else{//离第一次点击超过两秒
					time1=System.currentTimeMillis();
					Toast.makeText(this, "请连续点击", Toast.LENGTH_SHORT).show();
				}
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
   
 
}
