/*
 * Shows installed apps with a whitelist flag on each. The whitelist is a comma-separated string of
 * package names kept under key "pkgString" in the "whitepkg_shared" preferences. On the first read
 * it is seeded from an asset file decoded as GBK. getAllApp reads the whitelist and marks each
 * installed app "true" or "false", placing whitelisted apps first. insertItem and setToAsset edit
 * the stored string through the static spf and editor, which getFromAsset assigns, so getFromAsset
 * must run first; onCreate does this through initdta.
 */
package com.belvano.jinangwengongju.cao.com.quyu.uninstaller;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.belvano.jinangwengongju.cao.com.quyu.uninstaller.adapter.Adapter_whitePkg;
import com.belvano.jinangwengongjutwo.R;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.util.EncodingUtils;

public class JIasu_whitepkg extends Activity {
	public static final String ENCODING = "gbk";
	private ListView listview;
	private Adapter_whitePkg adapter;
	private List<Map<String, Object>> list;
	
	/**
	 * Static and shared by all instances. Only getFromAsset assigns these fields.
	 */
	private static SharedPreferences spf ;
	private static SharedPreferences.Editor editor ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	
	   super.onCreate(savedInstanceState);
	   setContentView(R.layout.jiasu_whitepkg_main);
	   listview = (ListView)findViewById(R.id.Jiasu_white);
	   initdta();
	}
	
	private void initdta(){
		adapter = new Adapter_whitePkg(this, getAllApp());
		listview.setAdapter(adapter);
	}
	/**
	 * 读取白名单：优先取 SharedPreferences 中保存的值，否则读取asset目录下文件并保存。
	 * 
	 * @return content
	 */
	public static String getFromAsset(Context context, String fileName) {
		spf = context.getSharedPreferences("whitepkg_shared", Context.MODE_PRIVATE);
		editor = spf.edit();
		StringBuffer result = new StringBuffer();
		String pkgString = spf.getString("pkgString", "");
		// An empty stored value triggers a reseed from the asset. If insertItem removes every
		// name, the stored string becomes empty, and the next read restores the asset list.
		if(!pkgString.isEmpty()){
			result.append(pkgString);
		}else{
			try {
				InputStream in = context.getResources().getAssets().open(fileName);
				// in.available()返回文件的字节数
				int length = in.available();
				byte buffer[] = new byte[length];
				in.read(buffer);
				result.append(EncodingUtils.getString(buffer, ENCODING));
				setToAsset(result.toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result.toString();
	}

	/**
	 * 将白名单内容写入 SharedPreferences
	 * 
	 * @param fileName 白名单内容
	 */
	public static void setToAsset(String fileName) {
		// clear() wipes every key in this preferences file before the whitelist is stored.
		editor.clear();
		editor.putString("pkgString", fileName);
		editor.commit();
	}
	
	/**
	 * 添加或删除白名单中的包名
	 * 
	 * @param isAdd true 为添加，false 为删除
	 * @param packageName 包名
	 */
	public void insertItem(boolean isAdd, String packageName) {
		String string = spf.getString("pkgString", "");
		List<String> listTemp = new ArrayList<String>();
		// Membership is checked on the raw string. Adding a name that is already present, or
		// removing one that is absent, changes nothing. For example, removing "b" from "a,b,c,"
		// gives "a,c,", and adding "d" to that gives "d,a,c,".
		if(string.contains(packageName)){
			if(!isAdd){ 
				//如果不是添加 那就删除
			String[] xBox = string.split(",");
				for (int i = 0; i < xBox.length; i++) {
					listTemp.add((xBox[i]));
				}
				if(listTemp.contains(packageName)){
					listTemp.remove(packageName);
				}
				
				StringBuilder xBuffer = new StringBuilder();
				for (String result: listTemp) {
					xBuffer.append((result)+",");	
				}
				editor.putString("pkgString", xBuffer.toString()).commit();
			}
			
		}else {
			if(isAdd){
			string = packageName+","+string;
			editor.putString("pkgString", string).commit();
			}
		}
	}
	/**
	 * 
	 * @return 已安装的应用，白名单中的排在前面
	 */
	private List<Map<String, Object>> getAllApp() {
		 list = new ArrayList<Map<String, Object>>();
		 
		String result  = getFromAsset(this, "app_canliu.txt") ;
		// split drops trailing empty strings, so "a,b," yields just "a" and "b".
		String[] xBox = result.split(",");
		List<String> xxxx = Arrays.asList(xBox);
		List<ApplicationInfo> listAppcations = this.getPackageManager().getInstalledApplications(PackageManager.GET_ACTIVITIES);
		for (ApplicationInfo xInfo : listAppcations) {
			String pkgName = xInfo.packageName;
			Map<String, Object> xmap = new HashMap<String, Object>();
			xmap.put("packageName", xInfo.packageName);
			xmap.put("APPName", xInfo.loadLabel(this.getPackageManager()));
			// Each whitelisted app is inserted at index 0, so whitelisted apps come first, in
			// reverse of the installed-list order.
			if (xxxx.contains(pkgName)) {
				xmap.put("flag", "true");
				list.add(0, xmap);
			} else {
				xmap.put("flag", "false");
				list.add(xmap);
			}
		}
		return list;
	}
	public void back(View v){
		finish();
	}
}
