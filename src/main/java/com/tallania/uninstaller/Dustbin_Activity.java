/*
 * Lists the APK files found in a dustbin directory and lets the user tick items to restore or
 * permanently delete. refresh scans the directory on a background thread through getList and
 * passes the new list to the refresh Handler. The Handler swaps it into Adapter_Dustbin, toggles
 * the empty warning and closes the progress dialog. Each APP_bean keeps its selection as the
 * string "true" or "false", flipped by row clicks and read by recovery_button_click and
 * completely_remove_button. Both of those end by calling refresh, so the list reflects the files
 * restored or removed.
 */
package com.tallania.uninstaller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.tallania.uninstall.bean.APP_bean;
import com.tallania.uninstaller.adapter.Adapter_Dustbin;
import com.tallania.uninstaller.util.Contact;
import com.tallania.uninstaller.util.PackageUtils;
import com.tallania.uninstaller.util.util;
import com.belvano.jinangwengongjutwo.R;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Dustbin_Activity extends Activity {
	private ListView listview;
	private Adapter_Dustbin adapter;
	private String dustbin_activity_path = "/sdcard/quyu";
	/**
	 * Shared between the UI thread and the restore thread; the Handler replaces it with each
	 * freshly scanned list.
	 */
	private List<APP_bean> list = new ArrayList<APP_bean>();// 回收站目录中的安装包列表
	private TextView warn, dustbin_path;

	/**
	 * Returns a new list on each call, empty if the directory is missing, unreadable or empty, and
	 * never null.
	 */
	public List<APP_bean> getList() {
		List<APP_bean> list = new ArrayList<APP_bean>();
		getPackageManager();
		File file = new File(dustbin_activity_path);
		File[] f_list = file.listFiles();
		if (f_list != null && f_list.length > 0) {
			for (int i = 0; i < f_list.length; i++) {
				String s = f_list[i].getName().toString();
				// Keeps plain files whose name, from the first dot onward, contains "apk".
				// "a.b.apk" gives ".b.apk" and is kept, while "readme", with no dot, is skipped.
				if (!f_list[i].isDirectory() && s.indexOf(".") >= 0 && s.substring(s.indexOf(".")).contains("apk")) {
					// 读取App相关信息
					PackageManager pm1 = getPackageManager();
					PackageInfo packageInfo = pm1.getPackageArchiveInfo(f_list[i].getPath(),
							PackageManager.GET_ACTIVITIES);
					APP_bean bapp = new APP_bean();
					// An archive the package manager cannot parse is still listed, with an empty
					// package name.
					if (packageInfo != null) {
						bapp.setPackageName(packageInfo.packageName);
					} else {
						bapp.setPackageName("");
					}
					bapp.setNamePAK(f_list[i].getPath());
					bapp.setIfSelect("false");
					list.add(bapp);
				}
			}
			return list;
		} else {
			return list;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes a progress dialog that may still be showing from a scan or delete when the
		// activity goes away.
		util.dismissProgress();
	}

	/**
	 * Created on the UI thread as a field, so messages sent from the worker threads are handled on
	 * the UI thread, where views may be touched. what 0 carries a new list, 1 asks the user to
	 * select at least one item, and 3 shows msg.obj in an alert.
	 */
	private Handler refresh = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			if (msg.what == 0) {
				list = (List<APP_bean>) msg.obj;
				adapter.setList(list);
				if (list.size() <= 0) {
					warn.setVisibility(View.VISIBLE);
				} else {
					warn.setVisibility(View.GONE);
				}
				util.dismissProgress();
			} else if (msg.what == 1) {
				util.showToast(Dustbin_Activity.this, "请至少选择一项");
			} else if (msg.what == 3) {
				AlertDialog.Builder ad = new AlertDialog.Builder(Dustbin_Activity.this);
				ad.setTitle(getString(R.string.app_name));
				ad.setMessage(msg.obj.toString());
				ad.setPositiveButton("确定", null);
				ad.show();
			}
			super.dispatchMessage(msg);
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		util.setStatus(this);
		setContentView(R.layout.activity_dustbin);
		util.showProgress(this, "");
		listview = (ListView) findViewById(R.id.dustbin_listview);
		warn = (TextView) findViewById(R.id.warn_empty);
		dustbin_path = (TextView) findViewById(R.id.dustbin_path);
		dustbin_path.setText("回收站目录：" + Contact.get_SAVE_URL(this));
		adapter = new Adapter_Dustbin(this, list);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// A null selection counts as unselected, so the first click on any row selects it.
				if (list.get(arg2).isIfSelect() == null || list.get(arg2).isIfSelect().trim().equals("false")) {
					list.get(arg2).setIfSelect("true");
				} else {
					list.get(arg2).setIfSelect("false");
				}
				adapter.notifyDataSetChanged();
			}
		});
		refresh();
	}

	public void recovery_button_click(View v)// 恢复的点击响应事件
	{
		// Checked by default. When it is left checked, a successfully restored system-path APK is
		// also deleted from the dustbin.
		final CheckBox box = new CheckBox(this);
		box.setText("恢复后删除垃圾箱里的应用");
		box.setSelected(true);
		box.setChecked(true);
		AlertDialog.Builder ad = new AlertDialog.Builder(Dustbin_Activity.this).setTitle("应用恢复")
				.setMessage("您确定要恢复该软件吗？还原之后该软件将会重新恢复到您的软件列表中。")
				.setView(box).setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						util.showProgress(Dustbin_Activity.this, "正在恢复");
						// Installing can take time, so the loop runs off the UI thread and reports
						// back through the refresh Handler.
						new Thread() {
							public void run() {

								boolean flag = false;
								for (APP_bean bapp : list) {
									if (bapp.getIfSelect() != null && bapp.getIfSelect().equals("true")) {
										flag = true;
										// Paths containing "system" go through
										// PackageUtils.installSilent, where a return of 1 counts
										// as success. Every other selected APK is handed to the
										// system installer by intalll.
										if (bapp.getNamePAK().contains("system")) {
											if (PackageUtils.installSilent(Dustbin_Activity.this, bapp.getNamePAK(),
													"true") == 1) {
												if (box.isChecked()) {
													bapp.setIfSelect("false");
													// The dustbin file path is rebuilt from the save
													// directory plus the last path segment, including
													// its slash: "/sdcard/quyu/x.apk" yields "/x.apk",
													// which is appended to get_SAVE_URL.
													util.DeleteFile(new File(Contact.get_SAVE_URL(Dustbin_Activity.this)
															+ bapp.getNamePAK()
																	.substring(bapp.getNamePAK().lastIndexOf("/"))));
												}
											} else {
												Message msg = new Message();
												msg.obj = getString(R.string.uninstall_fail);
												msg.what = 3;
												refresh.sendMessage(msg);
											}
										} else {
											// 用户应用交给系统安装器安装
											box.isChecked();
											intalll(bapp.getNamePAK().substring(bapp.getNamePAK().lastIndexOf("/")));
										}
									}
								}
								util.dismissProgress();
								// When nothing was selected, the hint toast is shown, but the list
								// is still rescanned.
								if (flag == false) {
									refresh.sendEmptyMessage(1);
								}
								refresh();
								super.run();
							}
						}.start();
					}
				}).setNegativeButton("取消", null);
		ad.show();
	}

	public void completely_remove_button(View v)// 彻底删除的点击响应事件
	{
		boolean flag = false;
		util.showProgress(this, "正在彻底删除");
		// Runs on the UI thread. Each selected file is deleted from the save directory, and every
		// item, selected or not, is reset to unselected.
		for (APP_bean bapp : list) {
			if (bapp.getIfSelect() != null && bapp.getIfSelect().equals("true")) {
				flag = true;
				bapp.setIfSelect("false");
				Log.e("彻底删除apk的时候的路径",
						Contact.get_SAVE_URL(this) + bapp.getNamePAK().substring(bapp.getNamePAK().lastIndexOf("/")));
				File file = new File(Contact.get_SAVE_URL(this)
						+ bapp.getNamePAK().substring(bapp.getNamePAK().lastIndexOf("/")));
				file.delete();
			}
			bapp.setIfSelect("false");
		}
		util.dismissProgress();
		if (flag == false) {
			refresh.sendEmptyMessage(1);
		}
		refresh();
	}

	/**
	 * apkName is expected to begin with "/", as produced by the callers' lastIndexOf substring.
	 * Opens the package installer view for the file, and onActivityResult rescans whatever the
	 * installer's outcome.
	 */
	public void intalll(String apkName) {
		String fileName = Contact.get_SAVE_URL(Dustbin_Activity.this) + apkName;
		Uri mUri = Uri.fromFile(new File(fileName));
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(mUri, "application/vnd.android.package-archive");
		startActivityForResult(intent, 0);// 开启一个ActivityForResult
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		refresh();
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void back(View v) {
		finish();
	}

	/**
	 * 刷新方法
	 */
	public void refresh() {
		// Scanning happens off the UI thread; the result reaches the adapter only through the
		// Handler's what 0 case.
		new Thread() {
			public void run() {
				super.run();
				List<APP_bean> list_temp = getList();
				if (list_temp != null) {
					Message msg = new Message();
					msg.obj = list_temp;
					msg.what = 0;
					refresh.sendMessage(msg);
				}
			}
		}.start();
	}
}
