/*
 * Shows a completion screen whose header image and title depend on the "flag" extra, above a list
 * of advertised apps. initData fetches ad JSON on a worker thread, falls back to a cached file
 * when the response is empty, parses entries into ImgBean objects and sends message 0, which hands
 * the list to the adapter; onStart sends message 0 too. Touch and scroll listeners collapse or
 * expand the header advert_linear3 by streaming one height per message 1 from a worker thread. The
 * back button and back key finish, opening MainActivity first when Constants.NOTICE is 1.
 */
package com.tallania.uninstaller;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvano.jinangwengongju.MainActivity;
import com.belvano.jinangwengongju.util.Constants;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.tallania.advertising.util.HttpSendGet;
import com.tallania.uninstall.bean.ImgBean;
import com.tallania.uninstaller.adapter.Adapter_Advert;
import com.tallania.uninstaller.util.FileWrite;
import com.tallania.uninstaller.util.util;
import com.belvano.jinangwengongjutwo.R;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdvertActivity extends Activity{
	private List<ImgBean> list;
	private ImageView  imageview;
	private RelativeLayout advert_linear3,advert_linear2;
	private ListView advert_listview;
	private Adapter_Advert advert;
	private ViewGroup.LayoutParams params;
	private TextView advert_title;
	/**
	 * Full header height, captured on the first move event; it is the target height when the
	 * header expands again.
	 */
	private int linearheight = 0;//记录高度，用于ListView.动画的临时变量
	private boolean flag = false,swit = false;//flag用于滑动动画的临时变量，swit用于判断最上面一条item是否在显示
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_acceleration);
		findid();
		initData();
		
	}
	@Override
	protected void onStart() {
		super.onStart();
		handler.sendEmptyMessage(0);
	}
	private void findid(){
		list = new ArrayList<ImgBean>();
		advert_linear2 = (RelativeLayout) findViewById(R.id.Advert_linear2);
		advert_linear3 = (RelativeLayout) findViewById(R.id.advert_linear3);
		params = advert_linear3.getLayoutParams();
		imageview = (ImageView) findViewById(R.id.advert_image);
		advert_listview = (ListView) findViewById(R.id.advert_listview);
		advert_title = (TextView) findViewById(R.id.advert_title);
		if(getIntent().hasExtra("flag")){
			Log.e("输出传过来的flag", "-----"+getIntent().getBooleanExtra("flag", false));
			// The cleaner sends true, the boost sends false.
			if(!getIntent().getBooleanExtra("flag", false)){
				imageview.setBackgroundResource(R.drawable.after_jiasu);
				advert_title.setText("降温完成");
			}else{
				imageview.setBackgroundResource(R.drawable.after_clear);
				advert_title.setText("清理完成");
			}
		}
		
		advert = new Adapter_Advert(this);
		// A missing extra counts as false.
		advert.setFlag(getIntent().getBooleanExtra("flag", false));
		advert_listview.setAdapter(advert);
		advert_listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Expansion is only allowed while the first list item is visible.
				if(firstVisibleItem == 0){
					swit = true;
				}else{
					swit = false;
				}
			}
		});
		advert_listview.setOnTouchListener(new View.OnTouchListener() {
			float position = 0;
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// Finger Y at touch down; each move is measured from this point.
					position = event.getY();
					break;
				case MotionEvent.ACTION_UP:
					flag = false;
					break;
				case MotionEvent.ACTION_MOVE:
					if(!flag){
						float eventy = event.getY();
						if(linearheight == 0){
							linearheight = advert_linear3.getHeight();
						}
						if(swit){
							// Expands when the finger has moved more than 100 pixels down from the
							// touch-down point and the header is not already at full height.
							if(eventy - position > 100){
								Log.e("向下滑动","向下滑动"+flag);
								if(advert_linear3.getHeight() != linearheight){
									flag = true;
									new Thread(){
										public void run() {
											// Sends one height per step from 0 up to linearheight;
											// for 300 that is 301 messages carrying 0 to 300.
											for( int x = 0;x<=linearheight;x++){
												Message msg = new Message();
												msg.what = 1;
												msg.arg1 = x;
												msg.arg2 = 1;
												handler.sendMessage(msg);
												try {
													sleep(0);
												} catch (InterruptedException e) {
													e.printStackTrace();
												}
											}
										};
									}.start();
								}
							}
						}else{
							// Collapses on an upward drag of more than 100 pixels while swit is
							// false, which holds when the top item is scrolled away or the header
							// has just reached full height.
							if(eventy - position < -100){
								Log.e("向上滑动","向上滑动"+flag);
								flag = true;
								new Thread(){
									public void run() {
										// Counts down from the header's current height to 0; the
										// handler sets swit back to true when 0 arrives.
										int county  = advert_linear3.getHeight();
										for( int x = county;x>=0;x--){
											Message msg = new Message();
											msg.what = 1;
											msg.arg1 = x;
											msg.arg2 = 0;
											handler.sendMessage(msg);
											try {
												sleep(0);
											} catch (InterruptedException e) {
												e.printStackTrace();
											}
										}
									};
								}.start();
							}
						}
					}
					break;

				default:
					break;
				}
				// Returning false lets the ListView still scroll with the same touches.
				return false;
			}
		});
	}
	Handler handler = new Handler(){
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if(advert!=null){
					// Copying into a LinkedHashSet drops duplicate entries while keeping their
					// order.
					advert.setList(new LinkedHashSet<NativeADDataRef>(list));
					advert.notifyDataSetChanged();
				}
				break;
			case 1:
				// arg1 is the new height and arg2 the direction, 1 to expand and 0 to collapse;
				// reaching the end of either run updates swit.
				params.height = msg.arg1;
				advert_linear3.setLayoutParams(params);
				if(msg.arg2 == 0){
					if(msg.arg1 == 0){
						swit = true;
					}
				}else if(msg.arg2 == 1){
					if(msg.arg1 ==linearheight){
						swit = false;
					}
				}
				break;
			default:
				break;
			}
			super.dispatchMessage(msg);
		}
		
	};
	/**
	 * 加载广告列表，请求失败时读取本地缓存
	 */
	public void initData(){
		
		
		new Thread(){
			@SuppressLint("NewApi")
			public void run() {
				String gejosn = HttpSendGet.getInputStreamByPost("https://ads.example/index.php/apps/appAd", getJson(AdvertActivity.this),"UTF-8");	
				// An empty response uses the cached text; a non-empty one is written to the cache
				// for later offline use.
				if(gejosn.isEmpty()){
					gejosn = FileWrite.readFile();
				}else{
					FileWrite.readFile();
					FileWrite.writeFile(gejosn);
				}
				try {
					JSONObject dataJson = new JSONObject(gejosn);
					// Only code "200" fills the list, but message 0 is sent either way so the
					// adapter refreshes; a JSONException skips that refresh and leaves the list as
					// it was.
					if(dataJson.getString("code").equals("200")){
						JSONArray item = dataJson.getJSONArray("ad_info");
						ImgBean bean;
						for(int i = 0;i<item.length();i++){
							JSONObject jsonObject = (JSONObject) item.opt(i);
							bean = new ImgBean();
							bean.setApkUrl(jsonObject.getString("download_url"));
							bean.setImgUrl(jsonObject.getString("icon_url"));
							Log.e("广告显示广告图【骗","===="+jsonObject.getString("icon_url"));
							bean.setPackageName(jsonObject.getString("package_name"));
							bean.setTitle(jsonObject.getString("app_name"));
							// The size field is stored as the description.
							bean.setDescription(jsonObject.getString("size"));
							list.add(bean);
						}
						
					}
					handler.sendEmptyMessage(0);
				} catch (JSONException e) {
				}
				
			};
		}.start();
	}
	private String param = "\"";
	String getJson(Context context){
		// Produces a body such as json={"imei":"<device id>","app_id":3}.
		String listjson = "json={"+param+"imei"+param+":"+param+util.getIMEI(context)+param+","+param+"app_id"+param+":3}";
		Log.e("输出我的json串","listResolve:" + listjson);
		return listjson;
	}
	public void back(View v){
		// When NOTICE is 1 this opens MainActivity before closing, so the user lands on the main
		// screen.
		if(Constants.NOTICE ==1){
			Intent intent = new Intent(AdvertActivity.this,MainActivity.class);
			startActivity(intent);
		}
		finish();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back and home are consumed here, so the default back handling does not also run.
		if (keyCode == KeyEvent.KEYCODE_BACK|| keyCode == KeyEvent.KEYCODE_HOME) {
			if(Constants.NOTICE ==1){
				finish();Intent intent = new Intent(AdvertActivity.this,MainActivity.class);
				startActivity(intent);
			}
			finish();

			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
