/*
 * Scans /sdcard on three background threads for leftover folders of uninstalled apps, per-app
 * cache folders, and APK and large files, then deletes the rows the user ticks. Each scan fills
 * lists that the expandable list adapter shares, and posts progress (what 0) and then a completion
 * message (2, 3 or 4) to the main-thread handler. When all three scan flags are set, message 8
 * shows the total size and expands the groups. Clearing is refused until the scans finish and
 * displayed. Once it starts, one thread per group deletes files and another animates the rows and
 * then posts 5, which opens AdvertActivity and finishes this one.
 */
package com.tallania.uninstaller;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.mobads.InterstitialAd;
import com.baidu.mobads.InterstitialAdListener;
import com.tallania.uninstall.bean.Bean_bigfile_group;
import com.tallania.uninstaller.adapter.Adapter_dustClear;
import com.tallania.uninstaller.db.uninstall_DB;
import com.tallania.uninstaller.util.Contact;
import com.tallania.uninstaller.util.util;
import com.belvano.jinangwengongjutwo.R;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import speedmaster.waveview.WaveView;

public class DustbinClearActivity extends Activity {
	private ProgressBar bar;
	private TextView message;
	private ExpandableListView listview;
	private PackageManager pm;
	// 统计数据集中是否有选中的子节点
	private boolean parentSelected = false;
	// 父节点数据
	private List<Map<String, Object>> parent;
	// 应用缓存
	private List<Map<String, Object>> huancun;
	// 残留文件
	private List<Map<String, Object>> canliu;
	// 安装包清理
	private List<Map<String, Object>> apk;
	// 大文件清理
	private List<Map<String, Object>> bigFile;
	// 大文件id的集合,为解决大文件之间的重复问题
	private Set<Integer> tempBigfileId;
	// 大文件的集合
	private List<Bean_bigfile_group> bigFile_type;
	private Adapter_dustClear adapter;
	private TextView size;
	private TextView dusclear_danwei;
	/**
	 * Reset to zero in findid and added to sizeTotal when message 8 formats the displayed total.
	 */
	public static double bigfileSize;
	// 是否扫描完成
	private boolean apkFlag;
	private boolean canliuFlag;
	private boolean huancunFlag;
	private boolean displayFlag;
	private WaveView wave;
	/**
	 * Byte total from the leftover and cache scans, added to from both of their worker threads.
	 */
	private double sizeTotal;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initParent must run before findid, because findid hands parent to the adapter. findid
		// must run after setContentView and before the scans, which write into the lists and views
		// it creates.
		super.onCreate(savedInstanceState);
		util.setStatus(this);
		initParent();
		baiduCHAPING();

		setContentView(R.layout.activity_dustbinclear);
		findid();
		// The three scans run at the same time. Their completion messages can arrive in any order,
		// so the handler checks all three flags each time.
		getCanliu(getDatabasePath("app_folder.db").getPath());
		initData(0, getDatabasePath("app_cache.db").getPath());
		getAPK();

		boolean notification = getIntent().getBooleanExtra("notification", false);
		if (notification) {
			MobclickAgent.onEvent(DustbinClearActivity.this, "notification_qingli");
		}
	}

	/* 百度插屏广告 */
	private InterstitialAd interAd;
	private String adPlaceId = "YOUR_AD_PLACE_ID";

	// 百度插屏广告
	private void baiduCHAPING() {

		// The listener shows the interstitial from onAdReady, or asks for another load if it is
		// not yet ready.
		interAd = new InterstitialAd(this, adPlaceId);// 传入Activity
		// 设置监听器
		interAd.setListener(new InterstitialAdListener() {

			@Override
			public void onAdReady() {

				Log.e("onAdReady", "onAdReady");
				Log.e("输出百度是否准备好", "++" + interAd.isAdReady());
				if (interAd.isAdReady()) {
					interAd.showAd(DustbinClearActivity.this);
				} else {
					// 未准备好时重新请求广告
					interAd.loadAd();
				}
			}

			@Override
			public void onAdPresent() {
				// 广告展示成功回调
				Log.e("onAdPresent", "onAdPresent");
			}

			@Override
			public void onAdFailed(String arg0) {
				// 广告请求失败回调，失败的原因通过arg0返回
				Log.e("onAdFailed", "onAdFailed");
			}

			@Override
			public void onAdDismissed() {
				// 广告关闭回调
				Log.e("onAdDismissed", "onAdDismissed");
			}

			@Override
			public void onAdClick(InterstitialAd arg0) {
				Log.e("onAdClick", "onAdClick");
			}
		});
		interAd.loadAd();

	}

	/**
	 * 初始化父节点数据
	 */
	private void initParent() {
		// The group order is fixed: 0 leftovers, 1 cache, 2 APKs, 3 big files. These indexes match
		// the cases in getSelect, setSelect, deleteFile and adapter.setScanFlag. Every group
		// except big files starts ticked.
		parent = new ArrayList<Map<String, Object>>();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("name", "残留文件");
		map.put("flag", true);
		parent.add(map);

		Map<String, Object> map1 = new HashMap<String, Object>();

		map1.put("name", "应用缓存");
		map1.put("flag", true);
		parent.add(map1);
		Map<String, Object> map2 = new HashMap<String, Object>();
		map2.put("name", "安装包清理");
		map2.put("flag", true);
		parent.add(map2);
		Map<String, Object> map3 = new HashMap<String, Object>();
		map3.put("name", "大文件清理");
		map3.put("flag", false);
		parent.add(map3);
	}

	private void findid() {
		bar = (ProgressBar) findViewById(R.id.dusClear_progress);
		message = (TextView) findViewById(R.id.dusClear_message);
		listview = (ExpandableListView) findViewById(R.id.dusClear_listview);
		dusclear_danwei = (TextView) findViewById(R.id.dusclear_danwei);
		size = (TextView) findViewById(R.id.dusClear_size);
		wave = (WaveView) findViewById(R.id.wv_clear);

		pm = this.getPackageManager();
		// Totals are zeroed here, so the scans started afterwards in onCreate begin from zero.
		sizeTotal = new Double(0);
		bigfileSize = new Double(0);
		huancun = new ArrayList<Map<String, Object>>();
		canliu = new ArrayList<Map<String, Object>>();
		apk = new ArrayList<Map<String, Object>>();
		bigFile = new ArrayList<Map<String, Object>>();
		tempBigfileId = new TreeSet<Integer>();
		bigFile_type = new ArrayList<Bean_bigfile_group>();
		// The adapter receives these same list objects, so rows the threads add or remove show up
		// after notifyDataSetChanged.
		adapter = new Adapter_dustClear(DustbinClearActivity.this, parent, apk, canliu, huancun, bigFile_type, bigFile);
		listview.setAdapter(adapter);

	}

	/**
	 * 查询残留文件
	 **/
	public void getCanliu(final String dbName) {
		new Thread() {
			public void run() {
				// Only the top-level entries of /sdcard are checked. Each name, with its leading
				// slash, is looked up in the leftover-folder database; for example, /sdcard/foo is
				// looked up as /foo.
				File file = new File("/sdcard");
				File[] files = file.listFiles();
				if (files != null) {
					for (int i = 0; i < files.length; i++) {
						String dir = files[i].toString();
						// A database connection is opened and closed for each entry, on this
						// worker thread.
						uninstall_DB db = new uninstall_DB(DustbinClearActivity.this, dbName);
						String path = db.queryfolder(DustbinClearActivity.this,
								dir.substring(dir.lastIndexOf("/")));
						db.close();
						// A non-null path means the database knows this folder. The row is added
						// only if the folder still exists, and its size is stored as a formatted
						// string, unlike cache rows, which hold a long.
						if (path != null) {
							File sd = new File("/sdcard" + path);
							if (sd.exists()) {
								Map<String, Object> map = new HashMap<String, Object>();
								map.put("List", null);
								long temp = util.getAutoFileOrFilesSize(files[i].getAbsolutePath().toString());

								map.put("cacheSize", util.FormetFileSize(temp));
								map.put("flag", true);
								map.put("packageName", null);
								map.put("FilePath", path);
								sizeTotal += temp;
								canliu.add(map);
							}// 残留文件夹判断结束
							// Progress is reported for every known folder, whether or not it
							// exists.
							sendHandler(path);
						}
					}
				}
				// Completion is sent even when listFiles returns null, so the three-flag check in
				// the handler can still be met.
				handler.sendEmptyMessage(3);
			};
		}.start();
	}

	/**
	 * 安装包查询
	 */
	private void getAPK() {
		new Thread() {
			public void run() {

				File f = new File("/sdcard");
				try {
					// The configured threshold is in megabytes; for example, 10 becomes 10 × 1024
					// × 1024 = 10,485,760 bytes.
					long bigfile = (Contact.getBigfileSize(DustbinClearActivity.this) * 1024) * 1024;
					// Fills apk, bigFile and bigFile_type in place and gets the handler to post
					// its own updates. bigfileSize is passed by value.
					util.getApkList(bigFile_type, tempBigfileId, bigfile, handler, apk, bigFile, bigfileSize, f);

				} catch (Exception e) {
					e.printStackTrace();
				}
				Log.e("扫描完apk 输出size大小", "==" + sizeTotal);
				// Sent after the try block, so a failed scan still counts as finished.
				handler.sendEmptyMessage(2);
			};
		}.start();
	}

	private void initData(final int flag, final String dbName) {
		// Opened on the calling thread but used and closed on the worker thread.
		final uninstall_DB db = new uninstall_DB(DustbinClearActivity.this, dbName);

		new Thread() {
			public void run() {
				// 获得安装包信息
				Intent intent = new Intent(Intent.ACTION_MAIN, null);
				intent.setAction(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_LAUNCHER);

				List<ResolveInfo> list = pm.queryIntentActivities(intent, 0);
				for (int i = 0; i < list.size(); i++) {
					ResolveInfo info = list.get(i);

					long sizeTemp = 0;
					ApplicationInfo packinfo = info.activityInfo.applicationInfo;
					Map<String, Object> map = new HashMap<String, Object>();

					String pkNameString = packinfo.packageName;// 获得包名
					if (pkNameString != null) {
						// getpath returns the package's cache paths relative to /sdcard. Their
						// sizes are added up; a package whose folders total zero bytes gets no
						// row.
						List<String> lists = db.getpath(pkNameString);
						if (lists != null && lists.size() > 0) {
							for (int s = 0; s < lists.size(); s++)
								sizeTemp += util.getAutoFileOrFilesSize("/sdcard" + lists.get(s));
							map.put("List", lists);
							map.put("cacheSize", sizeTemp);
							map.put("flag", true);
							sizeTotal += sizeTemp;
							map.put("packageName", pkNameString);
							if (sizeTemp > 0)
								huancun.add(map);
						}
					}
					// Reports progress for every launcher entry, including those with no cache
					// row.
					sendHandler(pkNameString);

				}
				db.close();
				handler.sendEmptyMessage(4);
			};
		}.start();
	}

	private void sendHandler(final String str) {
		Message msg = new Message();
		msg.what = 0;
		msg.obj = str;
		handler.sendMessage(msg);

	}

	public Handler handler = new Handler() {
		// Overrides dispatchMessage, so every message is handled here on the thread that created
		// the handler, the main thread.
		public void dispatchMessage(android.os.Message msg) {

			switch (msg.what) {
			case 0:
				message.setText("正在扫描 " + (CharSequence) msg.obj);
				// The number shown counts scanned items, one per progress message, until message 8
				// replaces it with the real size. parseDouble needs the view's current text to be
				// numeric.
				double dt = Double.parseDouble(size.getText().toString());
				Log.e("saomiao：", "输出zhong：" + dt);
				size.setText("" + (dt + 1));
				dusclear_danwei.setText("k");
				wave.setProgress(util.getSize(DustbinClearActivity.this, sizeTotal));
				bar.setProgress(bar.getProgress() + 1);
				break;
			case 1:

				adapter.setList(apk, canliu, huancun, bigFile_type, bigFile);
				adapter.notifyDataSetChanged();
				break;
			case 2:
				apkFlag = true;
				displayFlag = false;
				adapter.setScanFlag(2, false);
				sendEmptyMessage(1);
				// Each of the three completions adds 30 to the progress bar, and each progress
				// message adds 1.
				bar.setProgress(bar.getProgress() + 30);
				if (apkFlag && canliuFlag && huancunFlag) {
					sendEmptyMessage(8);
				}

				break;
			case 3:
				canliuFlag = true;
				displayFlag = false;
				adapter.setScanFlag(0, false);
				sendEmptyMessage(1);
				bar.setProgress(bar.getProgress() + 30);
				if (apkFlag && canliuFlag && huancunFlag) {
					sendEmptyMessage(8);
				}

				break;
			case 4:
				huancunFlag = true;
				displayFlag = false;
				adapter.setScanFlag(1, false);
				sendEmptyMessage(1);
				bar.setProgress(bar.getProgress() + 30);
				if (apkFlag && canliuFlag && huancunFlag) {
					sendEmptyMessage(8);
				}
				break;
			case 5:
				Intent intent=new Intent(DustbinClearActivity.this, AdvertActivity.class);
				intent.putExtra("flag", true);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
				break;
			case 6:
				util.showToast(DustbinClearActivity.this, "请至少选择一项");
				util.dismissProgress();
				break;
			case 7:
				// getChildAt counts only the row views currently on screen and returns null past
				// them, which the check skips.
				View view = listview.getChildAt(msg.arg1);
				if (view != null) {
					Animation anim = util.getDeleteAnim();
					view.startAnimation(anim);
				}
				break;
			case 8:
				wave.setProgress(util.getSize(DustbinClearActivity.this, sizeTotal));
				adapter.setList(apk, canliu, huancun, bigFile_type, bigFile);
				// Setting the adapter again rebuilds the list from the finished data.
				listview.setAdapter(adapter);
				String temptext = util.FormetFileSize(sizeTotal + bigfileSize);
				// Splits the formatted total by taking the last two characters as the unit, so
				// 12.50MB becomes 12.5 and MB.
				double handler2Size = Double.parseDouble(temptext.substring(0, temptext.length() - 2));
				String MK = temptext.substring(temptext.length() - 2);

				Log.e("扫描完毕输出大小：" + temptext, "输出：" + sizeTotal + bigfileSize);
				size.setText(handler2Size + "");
				dusclear_danwei.setText(MK);

				message.setVisibility(View.GONE);
				bar.setVisibility(View.GONE);
				for (int i = 0; i < parent.size(); i++) {
					listview.expandGroup(i);
				}
				// If every list is empty, message 5 leaves straight for the advert page.
				if (apk.size() == 0 && huancun.size() == 0 && canliu.size() == 0 && bigFile.size() == 0) {
					// 扫描完成且没有垃圾数据时跳转广告页
					if (!isFinishing())
						handler.sendEmptyMessage(5);
				}
				displayFlag = true;
				break;
			default:
				break;
			}

		};
	};

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		// The analytics pause is recorded before super.onPause, matching the onResume call.
		MobclickAgent.onPause(this);
		super.onPause();
	}

	// 点击返回
	public void back(View view) {
		finish();
	}

	// 点击设置
	public void dustbing_set(View view) {
		startActivity(new Intent(this, DustbinClearSetActivity.class));
	}

	// 点击清除
	public void apkclear_clear(View view) {
		MobclickAgent.onEvent(DustbinClearActivity.this, "dustbinclear_clear");
		Log.e("清除目录文件", "清除目录");
		// All three scans must be done and message 8 handled.
		if (apkFlag && huancunFlag && canliuFlag &&displayFlag) {
			// With false, getSelect returns true for any ticked group, even one with no ticked
			// rows.
			if (getSelect(3, false) || getSelect(2, false) || getSelect(1, false) || getSelect(0, false)) {
				deleteFile(3, bigFile);
				deleteFile(2, apk);
				deleteFile(1, huancun);
				deleteFile(0, canliu);
				// Groups collapse before the animation thread starts, so its messages 7 for index
				// i run after this.
				for (int i = 0; i < parent.size(); i++) {
					listview.collapseGroup(i);

				}
				setSelect(3);
				setSelect(2);
				setSelect(1);
				setSelect(0);

				new Thread() {
					public void run() {

						for (int i = 0; i < parent.size(); i++) {
							Message msg = new Message();
							msg.what = 7;
							msg.arg1 = i;
							handler.sendMessage(msg);
							try {
								sleep(100);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}

						// Message 5 finishes the activity without waiting for the deletion threads
						// started above.
						handler.sendEmptyMessage(5);

					}
				}.start();
			} else {
				handler.sendEmptyMessage(6);
			}
		} else {
			util.showToast(this, "正在扫描，请稍后");

		}

	}

	private void deleteFile(final int index, final List<Map<String, Object>> list) {
		parentSelected = getSelect(index, false);
		final List<Map<String, Object>> deleteFileList = new ArrayList<Map<String, Object>>();
		// Iterates over a copy of the rows ticked now (setSelect unticks the first row right after),
		// so the thread does not walk a list the UI is changing. They are then removed from the
		// original list afterwards.
		for (Map<String, Object> map : list) {
			// Reads the flag through toString, so both Boolean and string values work.
			if (map.get("flag").toString().contains("true")) {
				deleteFileList.add(map);
			}
		}
		new Thread() {
			List<Map<String, Object>> tempList = new ArrayList<Map<String, Object>>();

			public void run() {

				for (Map<String, Object> map : deleteFileList) {

					// The group flag is not checked here.
					{
						Log.e("清除目录文件", "清除目录:" + map.get("packageName"));
						// Only case 1 reads this list, because leftover rows store null under
						// List.
						List<String> temp = (List<String>) map.get("List");
						switch (index) {
						case 0:
							// 清除残留文件
							util.DeleteFile(new File("/sdcard" + (String) map.get("FilePath")));
							break;

						case 1:
							// 删除应用缓存目录
							for (String path : temp) {
								util.DeleteFile(new File("/sdcard/" + path));
							}
							break;
						case 2:
							// APK and big-file rows are deleted through their absolute apkPath; no
							// /sdcard prefix is added.
							util.DeleteFile(new File((String) map.get("apkPath")));
							break;
						case 3:
							util.DeleteFile(new File((String) map.get("apkPath")));
							break;
						default:
							break;
						}
						tempList.add(map);
					}
				}
				// The list is the adapter's, so it shrinks on the UI thread and the adapter is told.
				runOnUiThread(new Runnable() {
					public void run() {
						// Rows are removed by equality with the maps copied earlier. A row
						// unticked by setSelect after the copy is still deleted and removed.
						list.removeAll(tempList);
						adapter.notifyDataSetChanged();
					}
				});
			};
		}.start();
	}

	// 判断各个数据集中是否有选中的内容
	public boolean getSelect(int parentIndex, boolean falg) {
		// With falg false, a ticked group makes the result true whatever its rows hold. With true,
		// at least one ticked row is also needed. An unticked group, or an unknown index, returns
		// false.
		boolean select = false;
		switch (parentIndex) {
		case 0:
			if ((Boolean) adapter.getparent().get(0).get("flag")) {
				if (falg == false)
					select = true;
				for (int i = 0; i < canliu.size(); i++) {
					if ((Boolean) canliu.get(i).get("flag")) {
						select = true;
						break;
					}
				}
			}
			break;
		case 1:
			// 判断第二数据集
			if ((Boolean) adapter.getparent().get(1).get("flag")) {
				if (falg == false)
					select = true;
				for (int i = 0; i < huancun.size(); i++) {
					if ((Boolean) huancun.get(i).get("flag")) {
						select = true;
						break;
					}
				}
			}

			break;
		case 2:
			// 第三
			if ((Boolean) adapter.getparent().get(2).get("flag")) {
				if (falg == false)
					select = true;
				for (int i = 0; i < apk.size(); i++) {
					if ((Boolean) apk.get(i).get("flag")) {
						select = true;
						break;
					}
				}
			}

			break;
		case 3:
			// 第四
			if ((Boolean) adapter.getparent().get(3).get("flag")) {
				if (falg == false)
					select = true;
				// For big files, the ticked state of the type groups in bigFile_type is checked,
				// not the rows in bigFile.
				for (int i = 0; i < bigFile_type.size(); i++) {
					if (bigFile_type.get(i).isFlag()) {
						select = true;
						break;
					}
				}
			}
			break;
		default:
			break;
		}
		return select;
	}

	// 取消数据集中第一项及第一个父节点的选中状态
	private void setSelect(int parentIndex) {
		// Unticks only the first row of the chosen group. After the switch, group 0's flag is
		// cleared whatever the index.
		switch (parentIndex) {
		case 0:
			if (canliu.size() > 0) {
				canliu.get(0).put("flag", false);
			}
			break;
		case 1:
			if (huancun.size() > 0) {
				huancun.get(0).put("flag", false);
			}

			break;
		case 2:
			if (apk.size() > 0) {
				apk.get(0).put("flag", false);
			}
			break;
		case 3:
			if (bigFile_type.size() > 0) {
				bigFile_type.get(0).setFlag(false);
			}
			break;
		default:
			break;
		}
		if (parent.size() > 0) {
			parent.get(0).put("flag", false);
		}
	}
}
