/*
 * Scans shared storage for three kinds of removable data, one after another, and shows them in a
 * grouped checklist whose checked entries can then be deleted. onCreate starts the leftover-folder
 * scan. Each scan runs on its own thread and ends by posting a message to the handler, which
 * starts the next scan: message 3 starts the app-cache scan, message 4 starts the package-file
 * scan, and message 2 binds the adapter. Every scan adds to sizeTotal and posts progress as
 * message 0. Group indexes 0, 1 and 2 stand for leftovers, caches and package files in parent,
 * getSelect and deleteFile alike.
 */
package com.belvano.jinangwengongju.cao.com.quyu.uninstaller;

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
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.belvano.jinangwengongju.cao.com.quyu.uninstaller.adapter.Adapter_dustClear;
import com.tallania.uninstaller.db.uninstall_DB;
import com.tallania.uninstaller.util.util;
import com.belvano.jinangwengongjutwo.R;
import com.tallania.uninstaller.AdvertActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import speedmaster.waveview.WaveView;

public class DustbinClearActivity extends Activity {
	private ExpandableListView listview;
	private TextView message, size;
	private ProgressBar bar;
	private Button button;
	private Adapter_dustClear adapter;
	private boolean parentSelected = false;
	private PackageManager pm;
	/**
	 * Child entries keep "flag" as the String "true" or "false", while the group maps in parent
	 * keep a Boolean. So child checks go through toString().contains, and getSelect casts the
	 * group flag to boolean.
	 */
	private List<Map<String, Object>> parent, huancun, canliu, apk,selectList;
	private WaveView waveview;
	Toast toast;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before findid, because the adapter is built there with parent.
		initParent();
		setContentView(R.layout.activity_dustbinclear);
        findid();
        // Only the first scan starts here; the handler chains the other two.
        getCanliu(getDatabasePath("app_folder.db").getPath());
	}

	/**
	 * Adds three groups, all checked at first. Their order fixes the group indexes used by
	 * getSelect and deleteFile.
	 */
	private void initParent() {
		parent = new ArrayList<>();
		Map<String, Object> map = new HashMap<>();
		map.put("name", "残留文件");
		map.put("flag", true);
		parent.add(map);
		map = new HashMap<>();
		map.put("name", "应用缓存");
		map.put("flag", true);
		parent.add(map);
		map = new HashMap<>();
		map.put("name", "安装包清理");
		map.put("flag", true);
		parent.add(map);
	}

    private void findid() {
    	bar = (ProgressBar) findViewById(R.id.dusClear_progress);
    	message = (TextView) findViewById(R.id.dusClear_message);
    	listview = (ExpandableListView) findViewById(R.id.dusClear_listview);
    	size = (TextView) findViewById(R.id.dusClear_size);
    	waveview = (WaveView) findViewById(R.id.wv_clear);
    	button = (Button) findViewById(R.id.dusClear_button);
		pm = this.getPackageManager();
		huancun = new ArrayList<>();
		canliu = new ArrayList<>();
		apk = new ArrayList<>();
		adapter = new Adapter_dustClear(this, parent, apk, canliu, huancun);
		selectList = new ArrayList<>();
		listview.setOnChildClickListener(new OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				Log.e("listview的点击事件", "listrivew的点击时间");
				Map<String, Object> map = adapter.getMap(groupPosition, childPosition);
				// Toggles the child's String flag and keeps the group's Boolean flag in step with
				// it.
				if ("true".contains(map.get("flag").toString())) {
					map.put("flag", "false");
					// With true, getSelect looks only at the children. For example, if two
					// children are checked, unchecking one leaves the group checked, and
					// unchecking the second clears the group flag.
					if (!getSelect(groupPosition, true)) {
						DustbinClearActivity.this.parent.get(groupPosition).put("flag", false);
					}
				} else {
					// Checking any one child checks its group again.
					map.put("flag", "true");
					DustbinClearActivity.this.parent.get(groupPosition).put("flag", true);
				}
				// The redraw goes through message 1, which hands the current lists to the adapter
				// again.
				handler.sendEmptyMessage(1);
				return false;
			}
		});
	}



    public void getCanliu(final String dbName) {
		new Thread() {
			public void run() {
				List<String> tempList = new ArrayList<String>();
				File file = new File("/sdcard");
				File[] files = file.listFiles();
				// listFiles() returns null when /sdcard cannot be read; the scan then goes on
				// with no entries here.
				if (files == null) {
					files = new File[0];
				}
				Log.e("输出file的长度", "看看要遍历几遍：" + files.length + "-----");
				for (int i = 0; i < files.length; i++) {
					String temppath = files[i].toString();
					Log.e("输出路径", "^^^^" + temppath.substring(temppath.lastIndexOf("/")));
					uninstall_DB db = new uninstall_DB(DustbinClearActivity.this,dbName);
					// The name passed in keeps its leading slash, so "/sdcard/Foo" is looked up as
					// "/Foo". The path returned is appended to "/sdcard" both to test that it
					// exists and to delete it.
					String path = db.queryfolder(DustbinClearActivity.this, temppath.substring(temppath.lastIndexOf("/")));
					db.close();
                    if (path != null) {
                       if ((new File("/sdcard" + path)).exists()) {
                        Map<String, Object> temMap = new HashMap<String, Object>();
                        temMap.put("List", null);
                        // The size of the scanned folder's contents.
                        long folderSize = util.getAutoFileOrFilesSize(files[i].getPath());
                        // Here cacheSize is a formatted string, whereas the cache and package
                        // entries keep it as a long.
                        temMap.put("cacheSize", util.FormetFileSize(folderSize));
                        temMap.put("flag", "true");
                        temMap.put("packageName", null);
                        temMap.put("FilePath", path);
                        sizeTotal=sizeTotal+folderSize;
                        canliu.add(temMap);
                    }
                       // Progress is posted for every folder the database knows, even when the
                       // built path does not exist.
                       sendHandler(path);
                }
         }
				// Message 3 marks this scan as done and starts the cache scan.
				handler.sendEmptyMessage(3);
			}
		}.start();
	}


	private void getAPK() {
		new Thread() {
			public void run() {
				File f = new File("/sdcard");
				try {
					// The scan fills apk. Once it returns, each entry's cacheSize is read as a
					// long and added to the total.
					util.getApkList(new ArrayList<>(), new HashSet<>(), Long.MAX_VALUE, handler, apk, new ArrayList<>(), 0, f);
				} catch (Exception e) {
					e.printStackTrace();
				}
				for (int i = 0; i < apk.size(); i++) {
					sizeTotal+=(long)apk.get(i).get("cacheSize");
					sendHandler(apk.get(i).get("apkPath").toString());
				}
				// Message 2 ends the whole scan chain.
				handler.sendEmptyMessage(2);
			}

		}.start();
	}

	private void initData(final int index, String dbName) {
		// The database is opened on the calling thread and closed by the worker thread once its
		// loop ends.
		final uninstall_DB db = new uninstall_DB(this,dbName);
		new Thread() {
			@Override
			public void run() {
				List<String> tempList = new ArrayList<String>();
				Intent intent = new Intent(Intent.ACTION_MAIN, null);
				intent.setAction(Intent.ACTION_MAIN);
				// Only apps with a launcher activity are examined, once per launcher activity
				// found.
				intent.addCategory(Intent.CATEGORY_LAUNCHER);
				List<ResolveInfo> resolveInfoList = pm.queryIntentActivities(
				intent, 0);
				for (int i = 0; i < resolveInfoList.size(); i++) {
					long sizeTemp = 0;
					ApplicationInfo app = resolveInfoList.get(i).activityInfo.applicationInfo;
					Map<String, Object> temMap = new HashMap<String, Object>();
					String packageName = app.packageName;
                    if (packageName != null) {
						List<String> list = db.getpath(packageName);
						if (list != null && list.size() > 0) {
							for (int s = 0; s < list.size(); s++) {

								// The sizes of all the paths listed for the package are added up
								// under /sdcard.
								sizeTemp = sizeTemp + util.getAutoFileOrFilesSize("/sdcard" + list.get(s));
							}

                            temMap.put("List", list);
							temMap.put("cacheSize", sizeTemp);
							temMap.put("flag", "true");
							// The total grows even by a size of zero, but only packages whose
							// paths add up to more than zero are listed.
							sizeTotal = sizeTotal + sizeTemp;
							temMap.put("packageName", packageName);
							if (sizeTemp > 0) {
								huancun.add(temMap);
							}
						}
					}
					sendHandler(packageName);
				}
		  		db.close();
				handler.sendEmptyMessage(4);
			}
		}.start();
	}


	public void back(View v) {
		finish();
	}

	public void dustbing_set(View view) {
		finish();
	}

	/**
	 * Message 0 shows which item is being scanned and refreshes the size text and the wave level
	 * from sizeTotal.
	 */
	private void sendHandler(String str) {
		Message msg = new Message();
		msg.what = 0;
		msg.obj = str;
		handler.sendMessage(msg);
	}

	public void apkclear_clear(View view) {
		Log.e("清除目录文件", "清除目录");
		// Clearing only proceeds after all three scans have set their done flags. Before that, a
		// please-wait toast is shown instead.
		if (apkFlag == true && huancunFlag == true
				&& canliuFlag == true) {
			// Each call adds its group to parentSelected, so after these three it tells whether any
			// group is selected.
			parentSelected = false;
			deleteFile(2, apk);
			deleteFile(1, huancun);
			deleteFile(0, canliu);
			// tempList may also hold entries from earlier clears, while parentSelected reflects
			// the groups checked now. If neither applies, message 6 asks the user to select
			// something.
			if (tempList.size() != 0||parentSelected) {
				for (int i = 0; i < parent.size(); i++) {
					listview.collapseGroup(i);
				}
				new Thread() {
					@Override
					public void run() {
						// Posts message 7 once per group, 100 ms apart, so each row animates in
						// turn. Message 5 then follows.
						for (int i = 0; i < parent.size(); i++) {
							listview.collapseGroup(i);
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
						handler.sendEmptyMessage(5);
				        };
				}.start();
			} else{
				handler.sendEmptyMessage(6);
			}
		} else {
			// A single Toast is created and shown again on each early tap.
			if (toast == null) {
				toast = Toast.makeText(this, "正在扫描，请稍后", Toast.LENGTH_SHORT);
			}
			toast.show();
		}
	}
	private void deleteFile(final int index, final List<Map<String, Object>> list) {
		// With false, getSelect returns true for any group whose own box is checked, whatever its
		// children are.
		parentSelected |= getSelect(index, false);
		new Thread() {
			@Override
			public void run() {
				for (Map<String, Object> map : list) {
					// Which entries are deleted depends only on the child flags; the group flag is
					// not read here.
					if (map.get("flag").toString().contains("true")) {
						Log.e("清除目录文件", "清除目录:" + map.get("packageName"));
						List<String> temp = (List<String>) map.get("List");
						switch (index) {
						// Leftover entries join the stored path to "/sdcard", cache entries join
						// each path in their List to "/sdcard/", and package entries use apkPath
						// as it stands.
						case 0:
							Log.e("删除canliu", new File(( String)map.get("FilePath")).getPath());
							util.DeleteFile(new File("/sdcard"+( String)map.get("FilePath")));
							break;
						case 1:
							for (String path : temp) {
								util.DeleteFile(new File("/sdcard/" + path));
							}
							break;
						case 2:
                          Log.e("删除apk", new File(( String)map.get("apkPath")).getPath());
                          util.DeleteFile(new File(( String)map.get("apkPath")));
							break;
						}
						tempList.add(map);
					}
				}
				// The list is the adapter's, so it shrinks on the UI thread and the adapter is told.
				runOnUiThread(new Runnable() {
					public void run() {
						list.removeAll(tempList);
						adapter.notifyDataSetChanged();
					}
				});
			}
		}.start();

	}

	/**
	 * Returns false whenever the group's own flag is false. Otherwise, with falg false it returns
	 * true at once, and with falg true it returns true only if some child's flag contains "true".
	 */
	public boolean getSelect(int index, boolean falg) {
		boolean flag = false;
		switch (index) {
		case 0:
			if (((boolean) adapter.getparent().get(0).get("flag"))== true) {
				if (!falg)
					flag = true;
				for (int i = 0; i < canliu.size(); i++) {
					if (canliu.get(i).get("flag").toString().contains("true")) {
						flag = true;
						break;
					}
				}

			}
			break;
		case 1:
			if (((boolean) adapter.getparent().get(1).get("flag")) == true) {
				if (!falg)
					flag = true;

				for (int i = 0; i < huancun.size(); i++) {
					if (huancun.get(i).get("flag").toString().contains("true")) {
						flag = true;
						break;
					}
				}

			}
			break;
		case 2:
			if (((boolean) adapter.getparent().get(2).get("flag")) == true) {
				if (!falg)
					flag = true;
				for (int i = 0; i < apk.size(); i++) {
					if (apk.get(i).get("flag").toString().contains("true")) {
						flag = true;
						break;
					}
				}
			}
			break;
		}
		return flag;
	}

	private long sizeTotal = 0;
	private boolean apkFlag, huancunFlag, canliuFlag;
	/**
	 * Created as a field, so it uses the main thread's looper, and all the view updates below run
	 * there.
	 */
	public Handler handler = new Handler() {
		public void dispatchMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				message.setText("正在扫描 " + (String) msg.obj);
				size.setText(util.FormetFileSize(sizeTotal));
				waveview.setProgress(util.getSize(DustbinClearActivity.this, sizeTotal));
				break;
			case 1:
				adapter.setList(apk, canliu, huancun);
				adapter.notifyDataSetChanged();
				break;
			case 2:
				Log.e("输出apk的list值", "===apk:" + apk);
				waveview.setProgress(util.getSize(DustbinClearActivity.this, sizeTotal));
				adapter.setList(apk, canliu, huancun);
				listview.setAdapter(adapter);
				size.setText(util.FormetFileSize(sizeTotal));
				message.setVisibility(View.GONE);
				bar.setVisibility(View.GONE);
				for (int i = 0; i < parent.size(); i++) {
				   listview.expandGroup(i);
				}
				// If all three scans found nothing, message 5 moves straight on to AdvertActivity
				// and closes this screen.
				if (sizeTotal == 0 && !isFinishing()) {
					handler.sendEmptyMessage(5);
				}
				// Set last, after the list is shown, so clearing stays refused until the adapter
				// is bound.
				apkFlag = true;
				break;
			case 3:
				canliuFlag = true;
				initData(0, getDatabasePath("app_cache.db").getPath());
				break;
			case 4:
				huancunFlag = true;
				getAPK();
				break;
			case 5:
				Intent intent = new Intent(DustbinClearActivity.this, AdvertActivity.class);
				intent.putExtra("flag", true);
				startActivity(intent);
				// Both a finished clear and an empty scan end here, with this screen replaced by
				// AdvertActivity.
				finish();
				break;
			case 6:
				Toast.makeText(DustbinClearActivity.this, "请至少选择一项", Toast.LENGTH_SHORT).show();
				// Shows the select-something toast and calls util.dismissProgress.
				util.dismissProgress();
				break;
			case 7:
				// getChildAt looks up rows by their position on screen and returns null when there
				// is no row there, so that case is skipped.
				View view = listview.getChildAt(msg.arg1);
				if (view != null) {
					Animation animation = util.getDeleteAnim();
					view.startAnimation(animation);
				}
				break;
			}
		};
	};
	/**
	 * Entries removed by deleteFile accumulate here across all groups and clears. The three delete
	 * threads add to it at the same time, so it is a synchronized list.
	 */
	List<Map<String, Object>> tempList = Collections.synchronizedList(new ArrayList<Map<String, Object>>());
}
