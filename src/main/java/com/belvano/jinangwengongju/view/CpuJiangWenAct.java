/*
 * Builds a CPU-cooling screen that lists running processes as checkable rows and lets the user
 * kill the checked ones. onCreate loads the icon-grid background, binds the views, then snapshots
 * running services so a worker thread can turn them into TaskInfo objects. The handler then runs
 * on the main thread: it builds the adapter, which splits taskInfos into user and system lists,
 * and then calls getBack. getBack paints up to four user app icons in a 2×2 grid and posts
 * HUITU_WANBI. A battery broadcast receiver updates the temperature label. Both exit paths send
 * the cool broadcast, start MainActivity and finish.
 */
package com.belvano.jinangwengongju.view;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.belvano.jinangwengongju.MainActivity;
import com.belvano.jinangwengongju.bean.TaskInfo;
import com.belvano.jinangwengongju.bean.TaskInfoProvider;
import com.belvano.jinangwengongju.util.TextFormater;
import com.belvano.jinangwengongju.weiget.WaterWaveView;
import com.belvano.jinangwengongju.weiget.WaterWaveView1;
import com.belvano.jinangwengongjutwo.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class CpuJiangWenAct extends Activity{

	private ListView lv_app_manager=null;
	private MyAppTaskProgressDapter adapter=null;
	/**
	 * Full process list, assigned by the worker thread in fillData; the adapter constructor and
	 * killTask read it and change it only on the main thread.
	 */
	private List<TaskInfo> taskInfos=null;
	/**
	 * Created eagerly so the clean button's isEmpty check works before loading ends; the adapter
	 * constructor clears and refills it.
	 */
	private List<TaskInfo> usertaskinfos=new ArrayList<TaskInfo>();
	private List<TaskInfo> systemtaskinfos;
	private SharedPreferences sp=null;
	private TaskInfoProvider infos=null;
	private ActivityManager am=null;
	private WaterWaveView water;
	private WaterWaveView1 water1;
	private TextView cpuwendu;
	/**
	 * Battery temperature in tenths of a degree Celsius, as delivered by ACTION_BATTERY_CHANGED.
	 */
	private int BatteryT=28;
	private LinearLayout lin;
	 private TextView fanhui;
	 private ImageView xianshi_jige_imageV;
	 private TextView yijian_qingli;
	 /**
	  * These bitmaps and points are static, so they outlive the instance until onDestory1 recycles
	  * and clears them.
	  */
	 private static Bitmap normal;   //要贴合图的大背景
	 private static Bitmap failBitmap;  //当截取app的图标失败，默认现实的图标
	 private static ArrayList<Point> points;  //合图的坐标
	 private static int width;   //大背景的宽度像素
	 private static final int edge = 8;  //小图标的边距
	 /**
	  * Composited icon grid handed from getBack to the HUITU_WANBI branch of the handler.
	  */
	 private static Bitmap xianshi_jiicon;
	 protected static final int APPPROGRESSFINISH = 50;
	 private List<RunningServiceInfo>  runingappinfos;
	 protected static final int HUITU_WANBI = 51;
     
	/**
	 * Created on the main thread, so the worker thread in fillData and getBack can post here and
	 * still touch views safely.
	 */
	private Handler handler=new Handler(){
           public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case APPPROGRESSFINISH:
				lin.setVisibility(View.GONE);
				// The adapter must be built first: its constructor fills usertaskinfos, which
				// getBack reads to pick the icons.
				adapter=new MyAppTaskProgressDapter();
				lv_app_manager.setAdapter(adapter);
				getBack();
				break;
			case HUITU_WANBI:
				xianshi_jige_imageV.setImageBitmap(xianshi_jiicon);
				break;
			default:
				break;
			}
		}
	};
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_cpu_jiang_wen);
		sp = getSharedPreferences("config", MODE_PRIVATE); 
		am=(ActivityManager) getSystemService(ACTIVITY_SERVICE);
		registerReceiver(mBatInfoReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		infos=new TaskInfoProvider(this);
		// Loads the background and computes the grid points, which getBack needs later.
		initXiaoTuBiao();
		initView();
		// Must run before fillData, because the worker thread reads the runingappinfos list that
		// this call stores.
		getProcessCount();
		fillData();
	}

	public void initView() {
		water=(WaterWaveView) findViewById(R.id.wav);
		water.setAmplitude(8f);
		water.startWave();
		
		water1=(WaterWaveView1) findViewById(R.id.wav1);
		water1.setAmplitude(5f);
		water1.startWave();
		
		cpuwendu=(TextView) findViewById(R.id.cpu_wendu);
		lin = (LinearLayout) findViewById(R.id.ll_app_manager_loading);
		fanhui=(TextView) findViewById(R.id.jiangWen_fanHui_textVie_id);
		lv_app_manager=(ListView) findViewById(R.id.lv_app_manager);
		xianshi_jige_imageV = (ImageView) findViewById(R.id.xian_shiji_geImage_id);
		yijian_qingli=(TextView) findViewById(R.id.cpu_yijian_qing_li_textId);
		yijian_qingli.setOnClickListener(new MyOnClistener());
		lv_app_manager.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The system header row yields an Integer from getItem, so the instanceof check
				// makes it ignore clicks.
				Object obj=lv_app_manager.getItemAtPosition(position);
				try {
					if(obj instanceof TaskInfo){
						TaskInfo taskinfo=(TaskInfo)obj;
						CheckBox cb=(CheckBox) view.findViewById(R.id.cb_task_checked);
						// Flips the model flag as well as the checkbox, because getView rebuilds
						// rows from isIschecked and would otherwise reset the tick on scroll.
						if(taskinfo.isIschecked()){
							taskinfo.setIschecked(false);
							cb.setChecked(false);
						}else{
							taskinfo.setIschecked(true);
							cb.setChecked(true);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
		fanhui.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				// Sends the same broadcast and navigation as a successful clean, but kills
				// nothing.
				success();
				Intent intnet=new Intent(CpuJiangWenAct.this,MainActivity.class);
				startActivity(intnet);
				finish();
			}
		});
	}
	private void fillData() {
		// 开启子线程 去加载数据
				new Thread() {
					public void run() {
						super.run();
						// Assigned off the main thread; the APPPROGRESSFINISH message hands the
						// result back before any adapter reads it.
						taskInfos = infos.getAllTasks1(runingappinfos);
						handler.sendEmptyMessage(APPPROGRESSFINISH);
					};
				}.start();
	}
	public int getProcessCount(){
		// Lists at most 100 running services.
		runingappinfos=am.getRunningServices(100);
		return runingappinfos.size();
	}
	
	/**
	 * 杀死选中的进程
	 */
	public void killTask() {
		int total=0;
		int memorysize=0;
		// Removes entries from taskInfos rather than the list being looped over, so both loops
		// avoid a ConcurrentModificationException.
		for (TaskInfo taskinfo : usertaskinfos) {
			if (taskinfo.isIschecked()) {
				memorysize += taskinfo.getMemorysize();
				am.killBackgroundProcesses(taskinfo.getPackname());
				taskInfos.remove(taskinfo);
				total++;
			}
		}

		for (TaskInfo taskinfo : systemtaskinfos) {
			if (taskinfo.isIschecked()) {
				memorysize += taskinfo.getMemorysize();
				am.killBackgroundProcesses(taskinfo.getPackname());
				taskInfos.remove(taskinfo);
				total++;
			}
		}
		TextFormater.getKBDataSize(memorysize);
		// A new adapter re-splits the reduced taskInfos into user and system lists.
		adapter=new MyAppTaskProgressDapter();
		lv_app_manager.setAdapter(adapter);
	}
	
	/**
	 * 发送广播通知主界面
	 */
	private void success() {
		Intent intent=new Intent("action_cool_mainactivity");
		sendBroadcast(intent);
	}
	/**
	 * 当点击清理按钮
	 */
	class MyOnClistener implements OnClickListener{
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.cpu_yijian_qing_li_textId:
				// An empty user list means loading has not finished, or there are no user
				// processes; either way a long toast is shown instead.
				if(!usertaskinfos.isEmpty()){
					killTask();
					success();
					Intent intnet=new Intent(CpuJiangWenAct.this,MainActivity.class);
					startActivity(intnet);
					finish();
				}else{
					Toast.makeText(CpuJiangWenAct.this, "还没加载完", Toast.LENGTH_LONG).show();
				}
				break;
			default:
				break;
			}
		}
	}
	
	private BroadcastReceiver mBatInfoReceiver = new BroadcastReceiver(){    
	    @Override    
	    public void onReceive(Context arg0, Intent intent) {       
	        String action = intent.getAction();         
	        if (Intent.ACTION_BATTERY_CHANGED.equals(action)){             
	            // Falls back to 35 when the extra is missing. Example: 415 → 41.5, cast to 41 > 40
	            // shows "too high"; 405 → 40, which is not > 40, so it shows "good".
	            BatteryT = (int) intent.getIntExtra("temperature",35);
	            if((int) (BatteryT*0.1) > 40){
	            	cpuwendu.setText("cpu温度过高");
	            }else{
	            	cpuwendu.setText("cpu温度良好");
	            }
	        }   
	    }     
	};
	
	class MyAppTaskProgressDapter extends BaseAdapter {

		public MyAppTaskProgressDapter() {		
			  // Rebuilds both lists from taskInfos each time, so running killTask and then
			  // constructing a new adapter cannot leave duplicates.
			  systemtaskinfos=new ArrayList<TaskInfo>();
			  usertaskinfos.clear();
			for (TaskInfo taskinfo : taskInfos) {
				if (taskinfo.isSystemapp()) {
					systemtaskinfos.add(taskinfo);
				} else {
					usertaskinfos.add(taskinfo);
				}
			}
		}

		public int getCount() {
			// When the "showsystem" preference is off, only user rows are counted, so the header
			// and system rows are never requested.
			boolean showsystem = sp.getBoolean("showsystem", false);
			if (showsystem) {
				return taskInfos.size()+1;
			} else {
				return usertaskinfos.size();
			}
		}
		public Object getItem(int position) {
			// With 3 user tasks: positions 0–2 return user tasks, 3 returns the Integer 3
			// (header), and 4 onward return systemtaskinfos[position-4].
			if(position<usertaskinfos.size()){
				return usertaskinfos.get(position);
			}else if(position==usertaskinfos.size()){
				return position;
			}else if(position<=taskInfos.size()+1){
				return systemtaskinfos.get(position-usertaskinfos.size()-1);
			}
			return position;
		}
		public long getItemId(int position) {
			// Uses its own offsets. With 3 user tasks: position 0 → -1, positions 1–3 → 0–2, 4 →
			// -1, and 5 onward → position-5.
			if(position==0){
				return -1;
			}else if(position<=usertaskinfos.size()){
				return position-1;
			}else if(position==usertaskinfos.size()+1){
				return -1;
			}else if(position<=taskInfos.size()+2){
				return position-usertaskinfos.size()-2;
			}
			return -1;
		}
		public View getView(int position, View convertView, ViewGroup parent) {
			TaskInfo taskinfo=null;
			View view;
			// User rows hold positions 0 to size-1. The header sits at size, and system rows
			// start at size+1, so system index = position - size - 1.
			if(position<usertaskinfos.size()){
				int currentpositon=position;
				taskinfo=usertaskinfos.get(currentpositon);
				 view=View.inflate(CpuJiangWenAct.this,R.layout.task_manager_item, null);
				ImageView iv_app_icon=(ImageView) view.findViewById(R.id.iv_app_icon);
				TextView tv_app_name=(TextView) view.findViewById(R.id.tv_app_name);
				TextView tv_app_memory_size=(TextView) view.findViewById(R.id.tv_app_memory_size);
				CheckBox cb_task_checked=(CheckBox) view.findViewById(R.id.cb_task_checked);
				cb_task_checked.setVisibility(View.VISIBLE);
				iv_app_icon.setImageDrawable(taskinfo.getAppicon());
				tv_app_name.setText(taskinfo.getAppname());
				tv_app_memory_size.setText("内存占用: " +TextFormater.getKBDataSize(taskinfo.getMemorysize()));
				cb_task_checked.setChecked(taskinfo.isIschecked());
			}else if(position==usertaskinfos.size()){
				TextView tv_systemapp=new TextView(CpuJiangWenAct.this);
				tv_systemapp.setText("系统进程 "+systemtaskinfos.size()+"个");
				return tv_systemapp;
			}else if(position<=taskInfos.size()+2){
				int systemposition=position-usertaskinfos.size()-1;
				taskinfo=systemtaskinfos.get(systemposition);
				 view=View.inflate(CpuJiangWenAct.this,R.layout.task_manager_item, null);
				ImageView iv_app_icon=(ImageView) view.findViewById(R.id.iv_app_icon);
				TextView tv_app_name=(TextView) view.findViewById(R.id.tv_app_name);
				TextView tv_app_memory_size=(TextView) view.findViewById(R.id.tv_app_memory_size);
				CheckBox cb_task_checked=(CheckBox) view.findViewById(R.id.cb_task_checked);
				String packname=taskinfo.getPackname();
				// Rows for this app's own package, "system" and "android.process.media" show no
				// checkbox.
				if (getPackageName().equals(packname)||"system".equals(packname)||"android.process.media".equals(packname)) {
					cb_task_checked.setVisibility(View.INVISIBLE);
				} else {
					cb_task_checked.setVisibility(View.VISIBLE);
				}
				iv_app_icon.setImageDrawable(taskinfo.getAppicon());
				tv_app_name.setText(taskinfo.getAppname());
				tv_app_memory_size.setText("内存占用: " + TextFormater.getKBDataSize(taskinfo.getMemorysize()));
				cb_task_checked.setChecked(taskinfo.isIschecked());
			}else{
				// Positions past the last system row get a null view.
				view=null;
			}
		return view;	
		}
	}
	static class MyTaskInfo {
		ImageView iv_app_icon;
		TextView tv_app_name;
		TextView tv_app_memory_size;
	}
	
	public void initXiaoTuBiao() {
		normal = BitmapFactory.decodeResource(getResources(), R.drawable.app_classify_folder_bg_normal);
		failBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon);
		width = normal.getWidth();
		creatPoints();
	}
	/**
	 * Each icon cell is (width-2·edge)/2 square, placed after an edge offset. Example: width 100
	 * gives cell 42 and points (8,8), (50,8), (8,50), (50,50). The background width is used for
	 * both axes.
	 */
	public static void creatPoints() {
		points = new ArrayList<Point>();
		Point p = new Point();
		p.x = edge;
		p.y = edge;
		points.add(p);

		Point p1 = new Point();
		p1.x = (width - edge * 2) / 2 + edge;
		p1.y = edge;
		points.add(p1);

		Point p2 = new Point();
		p2.x = edge;
		p2.y = (width - edge * 2) / 2 + edge;
		points.add(p2);

		Point p3 = new Point();
		p3.x = (width - edge * 2) / 2 + edge;
		p3.y = (width - edge * 2) / 2 + edge;
		points.add(p3);
	}
	
	public void getBack() {
		try {
			// Draws on a mutable copy so the static normal bitmap stays intact for later calls.
			Bitmap back = normal.copy(Config.ARGB_8888, true);
			Canvas canvas = new Canvas(back);
			Paint paint = new Paint();
			paint.setColor(Color.RED);
			paint.setTextSize(30);
			canvas.drawBitmap(back, 0, 0, null);
			int count;
			// Capped at 4 because points holds exactly four grid positions.
			if (usertaskinfos.size()>4) {
				count=4;
			} else {
				count=usertaskinfos.size();
			}
			for (int i = 0; i < count; i++) {

				// The cast throws if an icon is not a BitmapDrawable; the catch below swallows it,
				// so the image view keeps its previous picture.
				BitmapDrawable drawable = (BitmapDrawable) usertaskinfos.get(i).getAppicon();
				Bitmap bitmap =drawable.getBitmap();
				if (bitmap==null) {
					bitmap=failBitmap;
				}
				Matrix matrix = new Matrix();
				// The integer cell size is computed before the float division. Example: width 100
				// with a 72-px icon gives 42/72 ≈ 0.583, scaling it to 42 px.
				float scaleX = (float)((width - edge * 2) / 2) / bitmap.getWidth();
				float scaleY = (float) ((width - edge * 2) / 2) / bitmap.getHeight();
				matrix.postScale(scaleX, scaleY);
				bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
						bitmap.getHeight(), matrix, true);
				Point p = points.get(i);
				canvas.drawBitmap(bitmap, p.x, p.y, paint);
			}
			xianshi_jiicon=back;
			handler.sendEmptyMessage(HUITU_WANBI);
		} catch (Exception e) {
		}
	}
	/**
	 * Static, because the bitmaps and points are static; recycled bitmaps are set to null so they
	 * are not drawn again.
	 */
	public static void onDestory1() {
		if (normal != null) {
			normal.recycle();
			normal = null;
		}
		if (failBitmap != null) {
			failBitmap.recycle();
			failBitmap = null;
		}
		if (points != null) {
			points.clear();
		}
	}
	protected void onDestroy() {
		super.onDestroy();
		onDestory1();
		// Matches the registerReceiver call in onCreate.
		unregisterReceiver(mBatInfoReceiver);
	};
	protected void onStart() {
		super.onStart();
		Log.e("","123456789");
	};
protected void onResume() {
	super.onResume();
	// Starts the Umeng analytics session; onPause ends it.
	MobclickAgent.onResume(this);
};
protected void onPause() {
	super.onPause();
	MobclickAgent.onPause(this);
};
	
}
