/*
 * Lists APK archives found directly in the external storage root and lets the user tick entries to
 * reinstall or delete them. refresh() scans the folder on a background thread through getList()
 * and posts the result as message 0 to the refresh Handler. The Handler swaps the result into the
 * adapter, shows or hides the empty warning and dismisses the progress dialog. Item clicks flip
 * each bean's ifSelect string between "true" and "false". The two button methods walk the same
 * shared list, act on the selected entries and then call refresh() again.
 */
package com.belvano.jinangwengongju.cao.com.quyu.uninstaller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanranex.youxizhushou.R;
import com.belvano.jinangwengongju.cao.com.quyu.uninstaller.adapter.Adapter_Dustbin;
import com.tallania.uninstall.bean.APP_bean;
import com.tallania.uninstaller.util.Contact;
import com.tallania.uninstaller.util.PackageUtils;
import com.tallania.uninstaller.util.util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * @des 显示垃圾箱apk
 * 
 */
public class Dustbin_Activity extends Activity {
	private ListView listview;
	private Adapter_Dustbin adapter;
	private TextView warn;
	/**
	 * getList reads only the top level of this directory and skips subdirectories, so archives
	 * inside folders are not listed.
	 */
	private String dustbin_activity_path = Environment
			.getExternalStorageDirectory().getPath().toString()
			+ "";
	private List<APP_bean> list = new ArrayList<APP_bean>();
	/**
	 * Built during construction on the main thread, so background threads can post here and all UI
	 * updates run on the main thread. Message 1 shows a toast and message 3 shows an alert whose
	 * text is msg.obj.
	 */
	private Handler refresh = new Handler() {
		public void dispatchMessage(Message msg) {
			if (msg.what == 0) {
				// Replaces the shared list field that the click listener and both buttons read.
				// Because getList marks every bean "false", each refresh clears all selections.
				list = (List<APP_bean>) msg.obj;
				adapter.setList(list);
				if (list.size() > 0) {
					warn.setVisibility(View.GONE);
				} else {
					warn.setVisibility(View.VISIBLE);
				}
				util.dismissProgress();
			} else if (msg.what == 1) {
				Toast.makeText(Dustbin_Activity.this,
						"",
						Toast.LENGTH_LONG).show();
			} else if (msg.what == 3) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						Dustbin_Activity.this);
				builder.setTitle(getString(R.string.app_name));
				builder.setMessage(msg.obj.toString());
				builder.setPositiveButton("", null);
				builder.show();
			}
			super.dispatchMessage(msg);
		};
	};

	public List<APP_bean> getList() {
		List<APP_bean> list = new ArrayList<APP_bean>();
		PackageManager pm = this.getPackageManager();
		File dustbin_file = new File(dustbin_activity_path);
		File[] files = dustbin_file.listFiles();
		if (files != null && files.length > 0) {
			for (int i = 0; i < files.length; i++) {
				String filename = files[i].getName().toString();
				if (!files[i].isDirectory()) {
					// The test looks at everything from the first dot onward. Both "game.apk" and
					// "x.apk.bak" match, because ".apk" and ".apk.bak" each contain "apk".
					if (filename.indexOf(".") >= 0
							&& filename.substring(filename.indexOf(".")).contains(
							"apk")) {
						pm = getPackageManager();
						PackageInfo info = pm.getPackageArchiveInfo(files[i]
								.getPath(), PackageManager.GET_ACTIVITIES);
						APP_bean bean_app = new APP_bean();
						// An archive that cannot be parsed still gets listed, just without a
						// package name.
						bean_app.setPackageName(info != null ? info.packageName
								: "");
						// Stores the full path. The buttons cut it at the last "/" to rebuild the
						// same file name under Contact.get_SAVE_URL.
						bean_app.setNamePAK(files[i].getPath());
						bean_app.setIfSelect("false");
						list.add(bean_app);
					}
				}
			}
		} else {
			return list;
		}
		return list;
	}

	@Override
	protected void onStart() {

		super.onStart();
	}

	@Override
	protected void onStop() {

		super.onStop();
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(com.belvano.jinangwengongjutwo.R.layout.activity_dustbin);
		util.showProgress(Dustbin_Activity.this, "");
		listview = (ListView) findViewById(com.belvano.jinangwengongjutwo.R.id.dustbin_listview);
		warn = (TextView) findViewById(com.belvano.jinangwengongjutwo.R.id.warn_empty);
		adapter = new Adapter_Dustbin(Dustbin_Activity.this, list);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A null flag counts as unselected, so the first click on a fresh bean selects it.
				if (list.get(position).isIfSelect() == null
						|| list.get(position).isIfSelect().trim().equals(
								"false")) {
					list.get(position).setIfSelect("true");
				} else {
					list.get(position).setIfSelect("false");
				}
				adapter.notifyDataSetChanged();
			}
		});
		refresh();
	}

	public void recovery_button_click(View v) {
		// Checked by default. After a successful silent install of a selected entry, its state
		// decides whether that archive file is deleted.
		final CheckBox box = new CheckBox(this);
		box.setText("");
		box.setSelected(true);
		box.setChecked(true);
		new AlertDialog.Builder(Dustbin_Activity.this).setTitle("").setMessage(
				"").setView(box).setPositiveButton(
				"", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						util.showProgress(Dustbin_Activity.this, "");
						// The selection loop runs off the main thread, and user feedback goes back
						// through the refresh Handler.
						new Thread() {
							public void run() {
								boolean flag = false;
								for (APP_bean bean_app : list) {
									if (bean_app.getIfSelect() != null
											&& bean_app.getIfSelect().equals(
													"true")) {
										flag = true;
										// Paths containing "system" are installed through
										// PackageUtils.installSilent. Every other path opens the
										// system installer through intalll.
										if (bean_app.getNamePAK().contains(
												"system")) {
											int result = PackageUtils
													.installSilent(
															Dustbin_Activity.this,
															bean_app
																	.getNamePAK(),
															"true");
											// Only a result of 1 counts as success. For example,
											// namePAK "/sdcard/x.apk" leads to deleting
											// get_SAVE_URL + "/x.apk" when the box is checked.
											if (result == 1) {
												if (box.isChecked()) {
													bean_app
															.setIfSelect("false");
													File file = new File(
															Contact
																	.get_SAVE_URL(Dustbin_Activity.this)
																	+ bean_app
																			.getNamePAK()
																			.substring(
																					bean_app
																							.getNamePAK()
																							.lastIndexOf(
																									"/")));
													util.DeleteFile(file);
												}
											} else {
												// Message 3 carries the failure text to the Handler,
												// which shows it in an alert.
												Message m = new Message();
												// 安装失败
												m.obj = getString(com.belvano.jinangwengongjutwo.R.string.uninstall_fail);
												m.what = 3;
												refresh
														.sendMessage(m);
											}
										} else {
											// 在手机内存中
											Boolean delete = false;
											if (box.isChecked()) {
												delete = true;
											}
											// Passes the file name with its leading slash, which
											// intalll appends straight to the save directory.
											intalll((bean_app.getNamePAK())
													.substring(bean_app
															.getNamePAK()
															.lastIndexOf("/")));
										}
									}
								}
								// If no entry was selected, message 1 is sent. The rescan that
								// follows ends with message 0, which also dismisses the progress
								// dialog.
								util.dismissProgress();
								if (!flag) {
									refresh.sendEmptyMessage(1);
								}
								refresh();
								super.run();
							}
						}.start();
					}
				}).setNegativeButton("", null).show();
	}

	/**
	 * Runs on the main thread. For each selected entry it deletes the file with the same name in
	 * the save directory, then rescans.
	 */
	public void completely_remove_button(View v) {
		boolean flag = false;
		util.showProgress(Dustbin_Activity.this, "");
		for (APP_bean bean_app : list) {
			if (bean_app.getIfSelect() != null
					&& bean_app.getIfSelect().equals("true")) {
				flag = true;
				bean_app.setIfSelect("false");
				Log.e("",Contact.get_SAVE_URL(Dustbin_Activity.this)
						+ (bean_app.getNamePAK()).substring(bean_app
								.getNamePAK().lastIndexOf("/")));
				File file = new File(
						Contact.get_SAVE_URL(Dustbin_Activity.this)
								+ (bean_app.getNamePAK()).substring(bean_app
										.getNamePAK().lastIndexOf("/")));
				file.delete();
			}
			// Resets every bean, not only the selected ones.
			bean_app.setIfSelect("false");
		}
		util.dismissProgress();
		if (!flag) {
			refresh.sendEmptyMessage(1);
		}
		refresh();
	}

	/**
	 * Builds a file URI under the save directory and sends ACTION_VIEW with the package-archive
	 * MIME type, so the system installer handles it. Request code 0 brings control back to
	 * onActivityResult, which rescans.
	 */
	public void intalll(String apkName) {
		String filepath = Contact.get_SAVE_URL(Dustbin_Activity.this) + apkName;
		Uri uri = Uri.fromFile(new File(filepath));
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		startActivityForResult(intent, 0);
	}

	/**
	 * Rescans on every return, whatever the request or result code.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		refresh();
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void back(View v) {
		finish();
	}

	/**
	 * Keeps the file scan off the main thread. getList never returns null, so message 0 is always
	 * posted.
	 */
	public void refresh() {
		new Thread() {
			public void run() {
				super.run();
				List<APP_bean> list_temp = getList();
				if (list_temp != null) {
					Message m = new Message();
					m.obj = list_temp;
					m.what = 0;
					refresh.sendMessage(m);
				}
			};
		}.start();
	}
}
