/*
 * Shows every installed app with a flag telling whether its package is on a whitelist, and edits
 * that whitelist. The whitelist is a comma-separated package string stored under "pkgString" in
 * the "whitepkg_shared" preferences. On first use getFromAsset seeds it from the gbk-encoded asset
 * app_canliu.txt. getFromAsset also sets the static spf and editor that setToAsset and insertItem
 * use, so it must run first; onCreate reaches it through initdta and getAllApp. insertItem adds or
 * drops one package according to a checkbox state.
 */
package com.tallania.uninstaller;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.tallania.uninstaller.adapter.Adapter_whitePkg;
import com.tallania.uninstaller.util.util;
import com.belvano.jinangwengongjutwo.R;
import com.umeng.analytics.MobclickAgent;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.util.EncodingUtils;

public class JIasu_whitepkg extends Activity {
	private ListView listview;
	private Adapter_whitePkg adapter;
	/**
	 * Static and assigned only in getFromAsset; insertItem and setToAsset use them without
	 * checking.
	 */
	private static SharedPreferences spf;
	private static SharedPreferences.Editor editor;
	private List<Map<String, Object>> list;
	public static final String ENCODING = "gbk";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		util.setStatus(this);
		setContentView(R.layout.jiasu_whitepkg_main);
		listview = (ListView) findViewById(R.id.Jiasu_white);
		initdta();
	}

	private void initdta() {
		adapter = new Adapter_whitePkg(this, getAllApp());
		listview.setAdapter(adapter);
	}

	/**
	 * 读取白名单：已保存在sharedpreference中则直接返回，否则读取assets下的gbk编码txt文件并保存
	 * 
	 * @param context
	 * @param fileName
	 *            assets中的文件名
	 * @return
	 */
	public static String getFromAsset(Context context, String fileName) {
		spf = context.getSharedPreferences("whitepkg_shared", MODE_PRIVATE);
		editor = spf.edit();
		StringBuffer result = new StringBuffer();
		String str = spf.getString("pkgString", "");
		// An empty stored string is treated as not yet seeded, so the asset is read again.
		if (!str.isEmpty()) {
			result.append(str);
		} else {
			try {
				InputStream in = context.getResources().getAssets().open(fileName);
				// 获取文件的字节数
				int length = in.available();
				// 创建byte数组
				byte[] buffer = new byte[length];
				// 将文件中的数据读到byte数组中
				in.read(buffer);

				// The asset bytes are decoded as gbk and saved, so later calls return the stored
				// string instead of reading the asset.
				result.append(EncodingUtils.getString(buffer, ENCODING));
				setToAsset(result.toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result.toString();
	}

	/**
	 * 向sharedpreference里面set数据
	 * 
	 * @param fileName
	 */
	public static void setToAsset(String fileName) {
		// Clearing the editor drops every other key in these preferences when the string is
		// committed.
		editor.clear();
		editor.putString("pkgString", fileName);
		editor.commit();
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

	/**
	 * 根据勾选状态向白名单添加或移除包名
	 * 
	 * @param check
	 * @param packageName
	 */
	public void insertItem(boolean check, String packageName) {
		String string = spf.getString("pkgString", "");
		List<String> listTemp = new ArrayList<String>();
		// Only two cases write. Unchecking a package that is present removes it, and checking one
		// that is absent prepends it; the other combinations leave the store unchanged.
		if (string.contains(packageName)) {
			if (check == false) {
				String[] str = string.split(",");
				for (int i = 0; i < str.length; i++) {
					listTemp.add(str[i]);
				}
				if (listTemp.contains(packageName)) {
					listTemp.remove(packageName);
				}
				StringBuilder buffer = new StringBuilder();
				for (String stringt : listTemp) {
					// Rebuilding leaves a trailing comma: removing "a" from "a,b" stores "b,".
					buffer.append(stringt + ",");
				}
				editor.putString("pkgString", buffer.toString()).commit();
			}
		} else {
			if (check == true) {
				// Adding "c" to "a,b," stores "c,a,b,".
				string = packageName + "," + string;
				editor.putString("pkgString", string).commit();
			}
		}
	}

	private List<Map<String, Object>> getAllApp() {
		list = new ArrayList<Map<String, Object>>();
		// Entries are matched against whole package names, so each must be exact.
		String[] pkgstr = getFromAsset(this, "app_canliu.txt").split(",");
		List<String> lis = Arrays.asList(pkgstr);
		List<ApplicationInfo> listAppcations = getPackageManager().getInstalledApplications(
				PackageManager.GET_ACTIVITIES);
		for (ApplicationInfo app : listAppcations) {
			String packageName = app.packageName;
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("packageName", app.packageName);
			map.put("APPName", app.loadLabel(getPackageManager()));
			// Whitelisted apps are inserted at index 0, so they appear at the top in reverse of
			// their order in the installed list. The rest are appended with flag "false".
			if (lis.contains(packageName)) {
				map.put("flag", "true");
				list.add(0, map);
			} else {
				map.put("flag", "false");
				list.add(map);
			}
		}
		return list;
	}

	public void back(View v) {
		finish();
	}
}
