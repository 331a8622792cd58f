/*
 * Scans running services on a background thread and lists the apps it may stop: non-system apps
 * that are not whitelisted and whose processes report memory in use. The user can toggle each app
 * before stopping the selected ones. The worker thread started in onCreate fills listPackageName
 * and TempPackageName and posts numbered messages to handler, which refreshes the list, the size
 * labels and the scanning text, and finally sets saomiaoFlag to 1. Jiasu_clear does nothing until
 * that flag is set; it then kills the selected packages on another thread and posts message 0,
 * which opens AdvertActivity and finishes. An interstitial ad is loaded at start and shown once it
 * reports ready.
 */
package com.tallania.uninstaller;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.mobads.InterstitialAd;
import com.baidu.mobads.InterstitialAdListener;
import com.tallania.uninstaller.adapter.Adapter_JiaSu;
import com.tallania.uninstaller.util.PackageUtils;
import com.tallania.uninstaller.util.util;
import com.belvano.jinangwengongju.util.Constants;
import com.belvano.jinangwengongjutwo.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import speedmaster.waveview.WaveView;

public class Jiasu extends Activity {
	/**
	 * 0 while the scan runs; message 6 sets it to 1 after getRunningAPP ends, and Jiasu_clear
	 * checks it before doing anything.
	 */
	private int saomiaoFlag = 0;
	private PackageManager packageManager;
	private ActivityManager activityManager;

	private ListView listview;
	private Adapter_JiaSu adapter;
	/**
	 * One map per listed app, holding packageName, a "select" string of "true" or "false", the
	 * service pid and CashSize; rows are appended on the scan thread and handed to the adapter on
	 * message 3.
	 */
	private List<Map<String, Object>> listPackageName;
	/**
	 * Names currently selected for stopping; created at the start of getRunningAPP, used during
	 * the scan to skip a package already listed, and kept in step with each row's "select" value
	 * by the item click listener.
	 */
	private List<String> TempPackageName;

	private ProgressBar bar;
	private WaveView wave;
	private Button dusClear_button;
	private TextView jiasu_size, jiasu_danwei, jiasu_message;
	/**
	 * Runs on the main thread and acts on message codes: 0 leaves for AdvertActivity, 1 animates a
	 * row, 3 rebinds the list, 4 shows caseSize, 5 shows the package being scanned and 6 ends the
	 * scanning display.
	 */
	Handler handler = new Handler() {
		public void dispatchMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				Intent i = new Intent(Jiasu.this, AdvertActivity.class);
				i.putExtra("flag", false);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
				finish();
				break;
			case 1:
				final View view = listview.getChildAt(msg.arg1);
				if (view != null) {
					Animation animation = util.getDeleteAnim(); // 动画效果
					view.startAnimation(animation);
				}
				break;
			case 3:
				adapter.setList(listPackageName);
				adapter.notifyDataSetChanged();
				break;
			case 4:
				// Whenever caseSize is still 0 at the moment this message is handled, message 0 is
				// queued; the labels below are still set before it runs.
				if (caseSize == 0) {
					handler.sendEmptyMessage(0);
				}
				String temptext = util.FormetFileSize(caseSize);
				// Treats the last two characters of the formatted text as the unit and parses the
				// rest as a number, so a text like "12.5MB" puts 12.5 in jiasu_size and "MB" in
				// jiasu_danwei.
				double handler2Size = Double.parseDouble(temptext.substring(0, temptext.length() - 2));
				String MK = temptext.substring(temptext.length() - 2);
				jiasu_size.setText(handler2Size + "");
				jiasu_danwei.setText(MK);
				break;
			case 5:
				jiasu_message.setText("正在扫描 " + (CharSequence) msg.obj);
				break;
			case 6:
				jiasu_message.setVisibility(View.GONE);
				bar.setVisibility(View.GONE);
				saomiaoFlag = 1;
				break;
			}
		};
	};
	// 百度广告
	private InterstitialAd interAd;
	private String adPlaceId = "2374114"; // 插屏代码位
	/**
	 * Running total of the memory values of the rows added, in getProcessMemUsage units; written
	 * on the scan thread and read by message 4.
	 */
	private long caseSize = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		util.setStatus(this);
		setContentView(R.layout.activity_jiasu);
		baiduCHAPING();
		saomiaoFlag = 0;
		findId();
		// findId has already run, so the views and listPackageName exist before this thread
		// touches them; the scan stays off the main thread because it queries every running
		// service and its memory.
		new Thread() {
			@Override
			public void run() {
				getRunningAPP();
			}
		}.start();

	}

	private void baiduCHAPING() {
		interAd = new InterstitialAd(this, adPlaceId);
		// 设置广告监听器
		interAd.setListener(new InterstitialAdListener() {
			@Override
			public void onAdReady() {
				Log.e("onAdReady", "onAdReady");
				Log.e("输出百度是否准备好", "++" + interAd.isAdReady());
				// When the ad is ready it is shown over this screen; otherwise another load is
				// requested.
				if (interAd.isAdReady()) {
					interAd.showAd(Jiasu.this);
				} else {
					interAd.loadAd();
				}
			}

			@Override
			public void onAdPresent() {
				Log.e("onAdPresent", "onAdPresent");
			}

			@Override
			public void onAdFailed(String arg0) {
				Log.e("onAdFailed", "onAdFailed");
			}

			@Override
			public void onAdDismissed() {
				Log.e("onAdDismissed", "onAdDismissed");
			}

			@Override
			public void onAdClick(InterstitialAd arg0) {
				Log.e("onAdClick", "onAdClick");
			}
		});
		interAd.loadAd();
	}

	private void findId() {
		dusClear_button = (Button) findViewById(R.id.dusClear_button);
		bar = (ProgressBar) findViewById(R.id.jiasu_progress);
		// Created here rather than in the thread so the list exists before the scan thread starts
		// appending to it.
		listPackageName = new ArrayList<Map<String, Object>>();
		jiasu_size = (TextView) findViewById(R.id.jiasu_size);
		jiasu_danwei = (TextView) findViewById(R.id.jiasu_danwei);
		jiasu_message = (TextView) findViewById(R.id.jiasu_message);
		activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		listview = (ListView) findViewById(R.id.Jiasu_listview);

		wave = (WaveView) findViewById(R.id.text_view_wave);
		wave.setProgress(30);
		adapter = new Adapter_JiaSu(this);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 切换点击项的选中状态
				Map<String, Object> map = (Map<String, Object>) adapter.getList().get(position);
				// "select" is stored as a string and tested with contains; deselecting removes the
				// name from TempPackageName and selecting adds it back, and only selecting
				// recolours the clear button.
				if (map.get("select").toString().contains("true")) {
					TempPackageName.remove((String) map.get("packageName"));
					map.put("select", "false");
				} else {
					TempPackageName.add((String) map.get("packageName"));
					map.put("select", "true");
					dusClear_button.setBackgroundColor(getResources().getColor(R.color.main_bg));
				}
				// Message 3 gives the adapter listPackageName again and redraws it, so the changed
				// "select" value shows.
				handler.sendEmptyMessage(3);
			}
		});
	}

	/**
	 * Requests up to 100 running services. Each one is skipped if its package is this app, a
	 * system app, already listed, found in the whitelist text, or if its process reports zero
	 * memory. Every remaining service becomes a row that starts selected.
	 */
	private void getRunningAPP() {
		TempPackageName = new ArrayList<String>();
		packageManager = getPackageManager();
		// The whitelist is one string checked with contains, so any package name appearing as a
		// substring of the asset text is skipped.
		String whitePkg = JIasu_whitepkg.getFromAsset(Jiasu.this, "app_canliu.txt");
		final ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		final List<ActivityManager.RunningServiceInfo> list = activityManager.getRunningServices(100);
		bar.setMax(list.size());
		for (int i = 0, size = list.size(); i < size; i++) {
			bar.setProgress(i);
			final ActivityManager.RunningServiceInfo runService = list.get(i);
			String packageName = list.get(i).service.getPackageName();
			// Memory is measured for every service, before any of the filters below run.
			int tempSize = getProcessMemUsage(activityManager, runService.pid);
			// 判空操作
			try {
				// A package that cannot be resolved throws NameNotFoundException, which is caught
				// below, so that service is skipped.
				ApplicationInfo info = packageManager.getApplicationInfo(packageName, 0);
				if (packageName != null && info != null) {
					if (packageName.equals(getPackageName())) {
						continue;
					}
					if (PackageUtils.isSystemApplication(packageManager, packageName)) {
						continue;
					}
					if (TempPackageName.contains(packageName)) {
						continue;
					}
					// 判断是否在白名单
					if (whitePkg.contains(packageName)) {
						continue;
					}
					// 当缓存为0的时候，不添加集合，不执行杀掉
					if (tempSize == 0) {
						continue;
					}
					// 累计
					caseSize = caseSize + tempSize;
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("packageName", packageName);
					map.put("select", "true");
					map.put("pid", runService.pid);
					// The memory is queried a second time here, so CashSize may differ from the
					// tempSize already added to caseSize.
					map.put("CashSize", getProcessMemUsage(activityManager, runService.pid));
					sendHandler(packageName);
					listPackageName.add(map);
					TempPackageName.add(packageName);
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			// 更新大小显示
			handler.sendEmptyMessage(4);
			// 刷新列表
			handler.sendEmptyMessage(3);
		}
		// 扫描完毕
		handler.sendEmptyMessage(4);
		// 隐藏扫描进度
		handler.sendEmptyMessage(6);
	}

	/**
	 * Message 5 carries the package name as obj so the handler can show which package is being
	 * scanned.
	 */
	public void sendHandler(String str) {
		Message msg = new Message();
		msg.obj = str;
		msg.what = 5;
		handler.sendMessage(msg);
	}

	/**
	 * When Constants.NOTICE is 1, opens Introductory_page on page 1 and resets the flag; otherwise
	 * just closes. onKeyDown repeats this logic.
	 */
	public void back(View v) {
		if (Constants.NOTICE == 1) {
			Intent intent = new Intent(this, Introductory_page.class);
			intent.putExtra("pager", 1);
			startActivity(intent);
			Constants.NOTICE = 0;
		} else {
			finish();
		}
	}

	public void Jiasu_clear(View v) {
		MobclickAgent.onEvent(this, "Jiasu_clear");

		if (saomiaoFlag == 0) {
			util.showToast(this, "正在扫描 请稍后");
			return;
		}
		if (TempPackageName.size() == 0) {
			// 提示至少选择一项
			util.showToast(this, "请至少选择一项");
		} else {
			new Thread() {
				@Override
				public void run() {
					StringBuffer buffer = new StringBuffer();
					// When forceStopAPP returns 2, the kill steps below are skipped and the names
					// are only appended to buffer.
					int flag = PackageUtils.forceStopAPP(Jiasu.this, listPackageName);
					for (int i = 0; i < TempPackageName.size(); i++) {
						buffer.append(TempPackageName.get(i));
						if (flag != 2) {
							activityManager.killBackgroundProcesses(TempPackageName.get(i));
							// Searches the rows from the end, kills the pid of the first one still
							// marked "true", and posts message 1 with arg1 set to the current name
							// index i.
							for (int j = listPackageName.size() - 1; j >= 0; j--) {
								if (listPackageName.get(j).get("select").toString().contains("true")) {
									android.os.Process.killProcess((Integer) listPackageName.get(j).get("pid"));
									Message msg = new Message();
									msg.what = 1;
									msg.arg1 = i;
									handler.sendMessage(msg);
									break;
								}
							}
							// 睡眠
							try {
								// Pauses 80 ms after each package, spacing out the row animations
								// posted as message 1.
								sleep(80);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}
					try {
						sleep(180);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// After a further 180 ms, message 0 leaves for AdvertActivity.
					handler.sendEmptyMessage(0);
				}
			}.start();
		}
	}

	/**
	 * getProcessMemoryInfo returns one entry per pid passed; the total PSS, in kilobytes, is
	 * multiplied by 1000 (2048 KB gives 2,048,000) before caseSize passes it to FormetFileSize.
	 */
	private int getProcessMemUsage(ActivityManager am, int pid) {
		android.os.Debug.MemoryInfo[] memInfo = am.getProcessMemoryInfo(new int[] { pid });
		return memInfo[0].getTotalPss() * 1000;
	}

	public void jiasu_whitepkg(View v) {
		MobclickAgent.onEvent(this, "jiasu_whitepkg");
		Intent i = new Intent(Jiasu.this, JIasu_whitepkg.class);
		startActivity(i);
	}

	/**
	 * Back and Home are consumed here and take the same branch as back(); other keys go to the
	 * default handling.
	 */
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
		boolean flag;
		if ((keyCode != KeyEvent.KEYCODE_BACK) && (keyCode != KeyEvent.KEYCODE_HOME)) {
			flag = super.onKeyDown(keyCode, event);
		} else {
			if (Constants.NOTICE == 1) {
				Intent intent = new Intent(this, Introductory_page.class);
				intent.putExtra("pager", 1);
				startActivity(intent);
				Constants.NOTICE = 0;
			} else {
				finish();
			}
			flag = true;
		}
		return flag;
	};

	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	};

	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	};
}
