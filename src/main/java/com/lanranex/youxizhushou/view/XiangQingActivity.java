/*
 * Shows one game's detail page, starting from a Resolve passed in the intent under "resolve". Its
 * fields are displayed at once; then MyThread posts a detail request, overwrites that same Resolve
 * with the server's item and sends message 1, so the handler refreshes the views on the main
 * thread and builds the screenshot strip. The action label xiazai is driven by resolve.status,
 * which the click listener, the download receiver MyReceiver and the install listener all read and
 * write. Clicking the label installs, opens, resumes (type 5) or starts (type 6) a download
 * through DownloadService.
 */
package com.lanranex.youxizhushou.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanranex.youxizhushou.QuYuMainActivity;
import com.lanranex.youxizhushou.R;
import com.lanranex.youxizhushou.adapter.ApkAdapter;
import com.lanranex.youxizhushou.bean.Resolve;
import com.lanranex.youxizhushou.download.DownloadService;
import com.lanranex.youxizhushou.download.StorageUtils;
import com.lanranex.youxizhushou.util.Contant;
import com.lanranex.youxizhushou.util.HttpGet;
import com.lanranex.youxizhushou.util.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XiangQingActivity extends Activity {
	/**
	 * Receives download broadcasts for this page; registered in onCreate and unregistered in
	 * onDestroy, so those two calls must stay paired.
	 */
	private MyReceiver mReceiver;
	private FrameLayout linprogress; // 进度条layout布局
	private TextView xiazai_cishu, ban_beng; // 下载次数 版本
	private ProgressBar progress; // 进度条
	private TextView baipress;// 进度条百分比
	private LinearLayout xianshi, meijiawan; // 显示游戏详情内容 没有下载的游戏提示布局
	private GridView gridView; // GridView
	private ApkAdapter adapter; // 输入全部商品的适配器
	private RatingBar ratingBar; // 星级
	private ImageView image;// 游戏图片（应用）
	private TextView name; // 游戏名字（应用名）
	private TextView size;// 游戏大小
	private TextView jianjie;// 游戏的简介
	/**
	 * Collects every screenshot URL followed by a comma, e.g. URLs a and b give "a,b,"; it is
	 * never cleared, so each getViweTu call appends again.
	 */
	private StringBuffer buffer = new StringBuffer(); // 用来加拼接字符
	private String imageUrls; // 大图url
	private LinearLayout youxitu;// 游戏展示图片布局
	/**
	 * Filled by the CainiCiaHuan worker thread and read by the adapter, which is only told to
	 * refresh through handler message 2.
	 */
	private List<Resolve> appList = new ArrayList<Resolve>(); // 猜要你喜欢的游戏的集合商品集合
	private ImageLoader loader = ImageLoader.getInstance();
	/**
	 * Shows a placeholder while loading and caches in memory and on disc; shared by the icon and
	 * all screenshots.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.icon_default_pic_72)
			.cacheInMemory(true).cacheOnDisc(true).build();
	/**
	 * Receives message 1 (detail loaded), 2 (recommended list filled) and 25 (this game installed)
	 * from worker threads, and runs the view changes on the main thread.
	 */
	private Handler handler;
	private TextView fanhui;
	private Resolve resolve; // 游戏实体类
	private TextView xiazai;
	private OpenReceiver openReceiver;
	/**
	 * Directory where CainiCiaHuan saves recommended icons, each under a name built from its URL's
	 * hash.
	 */
	private File cache;
	private ScrollView scrView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		setContentView(R.layout.quyu_activity_xiang_qing);
		cache = getCacheDir();
		Intent i = getIntent();
		// 注册服务开始传递数据
		mReceiver = new MyReceiver();
		IntentFilter mfilter = new IntentFilter();
		// handleIntent rebuilds this same prefix plus package name and ignores any other action,
		// so both strings must change together.
		mfilter.addAction("com.lanranex.youxizhushou.download.XiaZaiFragment" + getPackageName());
		this.registerReceiver(mReceiver, mfilter);
		// 注册广播用来监听安装之后的数据
		openReceiver = new OpenReceiver();
		IntentFilter ofilter = new IntentFilter();
		ofilter.addAction(Intent.ACTION_PACKAGE_ADDED);
		// PACKAGE_ADDED intents carry a package: URI, so the filter needs this data scheme or the
		// receiver never matches.
		ofilter.addDataScheme("package");
		this.registerReceiver(openReceiver, ofilter);
		// Must not be null: initView reads its fields straight away.
		resolve = i.getParcelableExtra("resolve"); // 获取传递过来的游戏实体类
		initView();
		// Detail content stays hidden and the placeholder layout shown until message 1 arrives.
		xianshi.setVisibility(View.GONE);
		meijiawan.setVisibility(View.VISIBLE);
		addListener();
		MyThread thread = new MyThread();
		thread.start();
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					// Repeats what initView showed, now with the values MyThread wrote from the
					// server.
					loader.displayImage(resolve.Img, image, options);
					name.setText(resolve.PName);
					size.setText("文件大小：" + resolve.FileSize);
					ratingBar.setRating(resolve.XingJi);
					ban_beng.setText("版本：" + resolve.Version);
					xiazai_cishu.setText("下载次数：" + resolve.downTime);
					meijiawan.setVisibility(View.GONE);
					xianshi.setVisibility(View.VISIBLE);
					getViweTu(); // 调用游戏图片加载
					// The leading spaces indent the first line of the description.
					jianjie.setText("      " + resolve.Description);
					break;
				case 2:
					adapter.changeData(appList);
					break;
				case 25:
					// 安装成功的包名与当前游戏一致 修改应用状态为打开
					resolve.status = 11;
					xiazai.setText("打开");
					break;
				}
			}
		};

	}

	// 初始化一些控件
	public void initView() {
		Log.e("resolve.status", "resolve" + resolve.status);
		xianshi = (LinearLayout) findViewById(R.id.youxi_xianshi_LinId);
		meijiawan = (LinearLayout) findViewById(R.id.youxi_youwan_LinId);
		gridView = (GridView) findViewById(R.id.youxi_miao_cainixiId);
		// The adapter shares the appList instance, so items added by CainiCiaHuan appear once
		// changeData is called.
		adapter = new ApkAdapter(this, appList);
		gridView.setAdapter(adapter);
		ratingBar = (RatingBar) findViewById(R.id.list_ratingBar);
		image = (ImageView) findViewById(R.id.aci_frag_miao_imagId);
		fanhui = (TextView) findViewById(R.id.acti_yoxiQin_fanhuId_xiang);
		name = (TextView) findViewById(R.id.aci_frag_miao_nameId);
		size = (TextView) findViewById(R.id.aci_frag_miao_xiaciId);
		jianjie = (TextView) findViewById(R.id.youxi_miao_jianjieId);
		youxitu = (LinearLayout) findViewById(R.id.youxi_tupian_id);
		xiazai = (TextView) findViewById(R.id.acti_youxi_xianqing_xizTextId); // 进入游戏详情显示的状态
		ban_beng = (TextView) findViewById(R.id.ban_beng);
		xiazai_cishu = (TextView) findViewById(R.id.xiazai_cishu);
		// Maps status to a label, e.g. 3 gives "继续"; any other status leaves the label the layout
		// defines.
		if (resolve.status == 11) {
			xiazai.setText("打开");
		} else if (resolve.status == 1) {
			xiazai.setText("安装");
		} else if (resolve.status == 6) {
			xiazai.setText("等待中");
		} else if (resolve.status == 3) {
			xiazai.setText("继续");
		}
		// 点击下载按钮的进度条
		linprogress = (FrameLayout) findViewById(R.id.acti_youxi_xianqing_linprogreId); // 进度条布局
		progress = (ProgressBar) findViewById(R.id.acti_youxi_xianqing_progerssId); // 进度条
		baipress = (TextView) findViewById(R.id.acti_youxi_xianqing_baipressId); // 进度条上面的百分比
		// Fills the header from the intent's data so the page is not blank while the request runs.
		loader.displayImage(resolve.Img, image, options);
		name.setText(resolve.PName);
		size.setText("文件大小：" + resolve.FileSize);
		ratingBar.setRating(resolve.XingJi);
		ban_beng.setText("版本：" + resolve.Version);
		xiazai_cishu.setText("下载次数：" + resolve.downTime);
		// 点击ScrollView内部消失取消获取焦点
		scrView = (ScrollView) findViewById(R.id.youxi_scrollview_LinId);
		// Applied here and again in onPause.
		disableAutoScrollToBottom();
	}

	// 禁止ScrollView因子view获得焦点而自动滚动
	private void disableAutoScrollToBottom() {
		// Letting the ScrollView take focus before its children stops a child that gains focus,
		// such as the grid, from scrolling the page to it.
		scrView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
		scrView.setFocusable(true);
		scrView.setFocusableInTouchMode(true);
		scrView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				v.requestFocusFromTouch();
				// Returning false leaves the touch unconsumed, so scrolling still works after
				// focus is taken.
				return false;
			}
		});
	}

	/**
	 * Reverses disableAutoScrollToBottom: children take focus first and the touch listener is
	 * removed.
	 */
	private void enableChildAutoScrollToBottom() {
		// 打开子view获得焦点的处理
		scrView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
		scrView.setFocusable(false);
		scrView.setFocusableInTouchMode(false);
		scrView.setOnTouchListener(null);
	}

	public void addListener() {
		fanhui.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Going back starts QuYuMainActivity anew and finishes this page, the same path as
				// the back key in dispatchKeyEvent.
				Intent intent = new Intent(XiangQingActivity.this,
						QuYuMainActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_right_out);
				finish();
			}
		});

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Opens a fresh detail page for the tapped game and finishes this one, so only one
				// detail page stays on the stack.
				Intent intent = new Intent(XiangQingActivity.this,
						XiangQingActivity.class);
				Resolve re = appList.get(position);
				intent.putExtra("resolve", re);
				startActivity(intent);
				finish();
			}
		});

		xiazai.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Status decides the action: 1 installs the saved apk, 11 opens the app, 3 resumes
				// with type 5, and any other value, e.g. 9 after "重试", sets status 6 and starts a
				// new download with type 6.
				if (resolve.status == 1) {// 安装
					openFile(resolve); // 安装
				} else if (resolve.status == 11) {
					// 打开
					Util.openApp(XiangQingActivity.this,
							resolve.PackageName);
				} else if (resolve.status == 3) {//继续
					Intent intent = new Intent(XiangQingActivity.this,
							DownloadService.class);
					intent.setAction("com.lanranex.youxizhushou.download.DownloadService" + getPackageName());// 自定义action
					intent.putExtra("type", 5);
					intent.putExtra("resolve", resolve);
					startService(intent);
				} else {
					resolve.status = 6;
					xiazai.setText("等待中");
					Intent intent = new Intent(XiangQingActivity.this,
							DownloadService.class);
					intent.setAction("com.lanranex.youxizhushou.download.DownloadService" + getPackageName());// 自定义action
					intent.putExtra("type", 6);
					intent.putExtra("resolve", resolve);
					startService(intent);
					Toast.makeText(XiangQingActivity.this, "开始下载",
							Toast.LENGTH_LONG).show();
				}
			}
		});

	}

	// 打开安装包
	private void openFile(Resolve baseItem) {
		// The apk path joins name and version, e.g. PName "Foo" and Version "1.2" give
		// FILE_ROOT/Foo@#@1.2.apk.
		File file = new File(StorageUtils.FILE_ROOT + "/" + baseItem.PName
				+ "@#@" + baseItem.Version + ".apk");
		Intent intent = new Intent();
		// NEW_TASK lets the package installer run as its own task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(android.content.Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		startActivity(intent);
	}

	/**
	 * Opens TuPianActivity with the comma-joined URL list and the index of the tapped screenshot
	 * within it.
	 */
	public class MyImageOnClickListener implements View.OnClickListener {
		private int position;

		public MyImageOnClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// With no screenshot data there is no list to show, so the tap does nothing.
			if (resolve.Proicon == null || "".equals(resolve.Proicon)) {
				return;
			}
			imageUrls = buffer.toString();
			Intent i = new Intent(XiangQingActivity.this,
					TuPianActivity.class);
			i.putExtra("resolve", imageUrls);
			i.putExtra("position", position);
			startActivity(i);
		}
	}

	// 加载展示图片
	public void getViweTu() {
		String proicon = resolve.Proicon;
		Log.e("", "pross" + resolve.Proicon);
		try {
			// Proicon must be a JSON array of URL strings; invalid JSON is caught and logged,
			// leaving the strip empty.
			JSONArray json = new JSONArray(proicon);
			// One params object, 350 by 600 pixels, is shared by every screenshot view.
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(350, 600);
			for (int i = 0; i < json.length(); i++) {
				String array = json.getString(i);
				buffer.append(array).append(",");
				ImageView imageView = new ImageView(this);
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				imageView.setLayoutParams(layoutParams);
				// Right padding of 10 leaves a gap between neighbouring screenshots.
				imageView.setPadding(0, 0, 10, 0);
				loader.displayImage(array, imageView, options);
				youxitu.addView(imageView);
				// Index i matches the URL's position in buffer, which lets the viewer start at the
				// tapped image.
				imageView.setOnClickListener(new MyImageOnClickListener(i));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	// 猜你喜欢游戏列表的网络请求
	class CainiCiaHuan extends Thread {
		private String url;

		public CainiCiaHuan(String url) {
			this.url = url;
		}

		@Override
		public void run() {
			super.run();
			String httpGet = HttpGet.getResult(url + resolve.Pid);
			try {
				if (httpGet == null) {
					return;
				}
				// Any parse error falls to the empty catch, so message 2 is not sent, although
				// items added before the failure stay in appList.
				JSONArray jsons = new JSONArray(httpGet);
				for (int i = 0; i < jsons.length(); i++) {
					JSONObject json = jsons.getJSONObject(i);
					final Resolve item = new Resolve();
					item.Img = json.getString("Img");
					item.PName = json.getString("PName");
					item.PackageName = json.getString("PackageName");
					item.Pid = json.getString("Pid");
					item.Downcount = json.getString("Downcount");
					item.FileSize = json.getString("FileSize");
					item.Description = json.getString("Description");
					item.ItemName = json.getString("ItemName");
					item.XingJi = json.getInt("Xingji");
					appList.add(item);
					// 添加图片缓存
					new Thread() {
						@Override
						public void run() {
							try {
								String imageUrl = item.Img;
								// The file name is the URL's hashCode in decimal, which may be
								// negative, e.g. "-12345".
								HttpGet.saveBitmap(
										imageUrl,
										new File(cache, Integer
												.toString(imageUrl.hashCode())));
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}.start();
				}
				// Sent once after the loop, so the grid refreshes a single time for the whole
				// list.
				handler.sendEmptyMessage(2);
			} catch (Exception e) {
			}
		}
	}

	// activity生命周期-----------------------------------------------------
	@Override
	protected void onPause() {
		super.onPause();
		disableAutoScrollToBottom();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Both receivers registered in onCreate are removed here.
		this.unregisterReceiver(mReceiver);
		this.unregisterReceiver(openReceiver);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only an event with no repeats acts, so a held back key does not start QuYuMainActivity
		// again and again.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			Intent intent = new Intent(this, QuYuMainActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
			finish();
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	// 游戏详情数据的网络请求
	class MyThread extends Thread {
		@Override
		public void run() {
			super.run();
			// The request body comes from Contant using the game's Pid as an integer.
			String httpGetJson = HttpGet.sendPost("http://app.gamehub.example/index.php/AdPackage/detail?", Contant.YOUXI_XIANQIN_URL_json(XiangQingActivity.this, Integer.valueOf(resolve.Pid)));
			try {
				// With no response the placeholder layout stays visible.
				if (httpGetJson == null) {
					return;
				}
				JSONObject json=new JSONObject(httpGetJson);
				int status_code=json.getInt("code");
				// Only code 200 updates the page; any other code leaves it unchanged.
				switch (status_code) {
				case 200:
					String item = json.getString("item");
					JSONObject item2=new JSONObject(item);
					// Writes into the same Resolve the views read, with server keys mapped as
					// shown, e.g. Downcount receives download_url and ItemName receives ctime.
					resolve.Proicon = item2.getString("image_url");
					resolve.Img = item2.getString("icon_url");
					resolve.PName = item2.getString("app_name");
					resolve.PackageName = item2.getString("package_name");
					resolve.Pid = item2.getString("id");
					resolve.Downcount = item2.getString("download_url");
					resolve.FileSize = item2.getString("size");
					resolve.Description = item2.getString("description");
					resolve.ItemName =item2.getString("ctime");
					resolve.XingJi =item2.getInt("level");
					resolve.Version =item2.getString("version_name");
					// version_code arrives as a string; if it is not numeric the catch swallows
					// the error and message 1 is not sent.
					resolve.VersionCode=Integer.valueOf(item2.getString("version_code"));
					resolve.downTime=item2.getString("download_time");
					// Sent only after every field is set, so the handler reads a complete Resolve.
					handler.sendEmptyMessage(1);
					break;
				}
			} catch (Exception e) {
			}
		}
	}

	// 注册广播用来刷新UI和处理点击的事件
	public class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			handleIntent(intent);
		}

		private void handleIntent(Intent intent) {
			if (intent == null
					|| !intent.getAction().equals("com.lanranex.youxizhushou.download.XiaZaiFragment"
							+ getPackageName())) {
				return;
			}

			int type = intent.getIntExtra("type", -1);
			Resolve baseItem = intent.getParcelableExtra("resolve");
			// Broadcasts for other games are dropped by comparing PackageName, so progress from
			// other downloads never reaches this page.
			if (resolve == null || baseItem == null || !baseItem.PackageName.equals(resolve.PackageName)) {
				return;
			}

			switch (type) {
			// Type 1 means complete: the progress bar is hidden and status 1 makes the next click
			// install.
			case 1:
				Log.e("", "complete..............");
				linprogress.setVisibility(View.GONE);
				xiazai.setVisibility(View.VISIBLE);
				resolve.status = 1;
				xiazai.setText("安装");
				break;
			// Type 0 reports progress; e.g. downloadPercent 40 shows "下载中40%" and fills the bar to
			// 40.
			case 0:
				if (resolve.PackageName.equals(baseItem.PackageName)) {
					linprogress.setVisibility(View.VISIBLE);
					xiazai.setVisibility(View.GONE);
					baipress.setText("下载中" + baseItem.downloadPercent + "%");
					progress.setProgress(baseItem.downloadPercent);
				}
				break;
			case 3:
				// Status 3 makes the next click resume with type 5.
				resolve.status = 3;
				xiazai.setText("继续");
				break;
			case 9:
				// Status is not changed here, so the next click takes the click handler's last
				// branch and starts again with type 6.
				xiazai.setText("重试");
				break;
			}
		}
	}

	// 监听有商品安装了之后发送监听过来
	public class OpenReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context arg0, Intent intent) {
			// Same value as Intent.ACTION_PACKAGE_ADDED.
			String action = "android.intent.action.PACKAGE_ADDED";
			if (intent.getAction().equals(action)) {
				// The data string has the form "package:" plus the name, e.g. "package:com.foo".
				String packageName = intent.getDataString(); // 获取包名
				deleFileAnZhuanBao(packageName);
			}
		}
	}

	/**
	 * Compares against "package:" plus this game's PackageName on a worker thread, then posts
	 * message 25 so the label change runs on the main thread.
	 */
	private void deleFileAnZhuanBao(final String packgeName) {
		new Thread() {
			@Override
			public void run() {
				// 如果有商品的包名跟安装之后的一样
				if (("package:" + resolve.PackageName).equals(packgeName)) {
					handler.sendEmptyMessage(25);
				}
			}

		}.start();
	}
}
