/*
 * Lists launchable installed apps under category groups and starts the system uninstall screen for
 * each one the user ticks. On every onStart a worker thread gathers launcher package names, keeps
 * from each comma-separated child entry only the names that are installed, and posts the new lists
 * to the handler, which swaps them in and refreshes the adapter. Child clicks toggle names in
 * TempString, pass it to the adapter as well, and update the button label and clickability.
 * apkclear_uninstall walks TempString, looks up each package's APK path, passes it to
 * util.saveAPK, then fires ACTION_DELETE.
 */
package com.belvano.jinangwengongju.cao.com.quyu.uninstaller;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.belvano.jinangwengongju.cao.com.quyu.uninstaller.adapter.Adapter_APKClear;
import com.tallania.uninstaller.util.util;
import com.belvano.jinangwengongjutwo.R;

import java.util.ArrayList;
import java.util.List;

/**
 *apk清理
 *
 */
public class  APKClear extends Activity{
	private ExpandableListView listview;
	private Adapter_APKClear adapter;
	private PackageManager pmanager;
	private List<List<String>> listchild = new ArrayList<List<String>>();
	private List<String> listparent = new ArrayList<String>();
	private Button apkclear_button;
	/**
	 * Selected package names, in the order they were tapped; a tap removes a name that is already
	 * present, so the list never holds duplicates.
	 */
	private List<String> TempString;//临时存储
	/**
	 * Every message and posted Runnable passes through here; super.dispatchMessage runs a posted
	 * Runnable first, so the swapped lists are already assigned when setList is called.
	 */
	private Handler handler = new Handler(){
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			adapter.setList(listparent, listchild);
			adapter.notifyDataSetChanged();
			
			
		}
		
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_apkclear);
		findid();
	}
	private void findid(){
		pmanager = getPackageManager();
		TempString = new ArrayList<String>();
		apkclear_button = (Button) findViewById(R.id.apkclear_button);
		listview = (ExpandableListView) findViewById(R.id.apkclear_expandlistview);
		adapter = new Adapter_APKClear(this, listparent,listchild);
		listview.setAdapter(adapter);
		listview.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				// Children are package names, so a second tap on the same row removes it again;
				// with nothing left selected the button reverts to the plain label and stops being
				// clickable.
				String str = listchild.get(groupPosition).get(childPosition);
				if(TempString.contains(str)){
					TempString.remove(str);
				}else{
					TempString.add(str);
				}
				adapter.setList(TempString);
				adapter.notifyDataSetChanged();
				if(TempString.size()>0){
					// With two apps ticked, the label reads the uninstall string followed by
					// "(已选2个)".
					apkclear_button.setText(getResources().getString(R.string.uninstall)+"(已选"+TempString.size()+"个)");
					apkclear_button.setClickable(true);
				}else{
					apkclear_button.setText(getResources().getString(R.string.uninstall));
					apkclear_button.setClickable(false);
					
				}
				// Returning false leaves the click unconsumed, so the list's default child-click
				// handling still runs.
				return false;
			}
		});
		//获取到屏幕的宽度，,将折叠的控件设置到屏幕的最右边（进行一些数学计算，方便适配所有屏幕）
		int width = getWindowManager().getDefaultDisplay().getWidth();
		// Places the group indicator 40 to 10 pixels from the right edge; on a 1080-pixel-wide
		// screen it spans x 1040 to 1070.
		listview.setIndicatorBounds(width - 40, width - 10);
	}

	/**
	 * 加载数据
	 */
	private void initData(){
		new Thread(){
			public void run() {
				// New lists are filled on every start (onStart runs every time the screen returns),
				// off the lists that the adapter and the click handler read on the UI thread.
				final List<String> parents = new ArrayList<String>();
				final List<List<String>> children = new ArrayList<List<String>>();
				List<String> listString = getAllApp();
				String[] parent = getResources().getStringArray(R.array.apkClear_parent);
				for(String parentName:parent){
					parents.add(parentName);
				}
				String[] child = getResources().getStringArray(R.array.apkClear_child);
				// Child arrays pair with parents by index: child[i] such as "a,b" becomes a group
				// holding a and b only if installed. A group with no installed app is still added
				// as an empty list so indices stay aligned with the parents.
				for(int i=0;i<child.length;i++){
					List<String> childItem = new ArrayList<String>();
					String[]str = child[i].split(",");
					for(String name:str){
						//只保留手机上已安装的应用
						Log.e("listString.contains(str):"+listString.contains(name), name+"==="+"listString:"+listString);
						if(listString.contains(name)){
							childItem.add(name);
						}
					}
					children.add(childItem);
				}
				Log.e("listchild:"+String.valueOf(children), "listparent:"+String.valueOf(parents));
				// This hands the refreshed lists to the UI thread through the handler, which puts
				// them in place before it gives them to the adapter.
				handler.post(new Runnable() {
					public void run() {
						listparent = parents;
						listchild = children;
					}
				});
			};
		}.start();
		
	}
	/**
	 * Collects the package of every activity that answers MAIN/LAUNCHER; an app with two launcher
	 * activities appears twice, which the contains checks in initData tolerate.
	 */
	private List<String> getAllApp() {
		List<String> result = new ArrayList<String>();
		Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		List<ResolveInfo> list = pmanager.queryIntentActivities(mainIntent, 0);
		for (ResolveInfo info : list) {
			//设置app的包名
			result.add(info.activityInfo.applicationInfo.packageName);
			Log.e(info.activityInfo.loadLabel(pmanager)+"===输出包名","--"+info.activityInfo.applicationInfo.packageName);
		}
		return result;
	}
	/**
	 * 一键清理(卸载选中的软件)
	 * @param v
	 */
	public void apkclear_uninstall(View v){
		// Starts one uninstall screen per selected package. A package that is no longer installed
		// throws NameNotFoundException, leaving info null, so a short toast (duration 0) is shown
		// instead.
		for(String str:TempString){
			ApplicationInfo info = null;
			try {
				info = pmanager.getApplicationInfo(str, 0);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			if(info!=null){
				// publicSourceDir is the path of the installed APK file.
				uninstallPack((String) info.publicSourceDir, str);
			}else{
				Toast.makeText(this, "应用不存在", 0).show();
			}
		}
	}
	/**
	 * 保存要卸载的应用
	 * @param path
	 * @param packageName
	 */
	private void uninstallPack( String path,String packageName){
		// The APK path is passed to util.saveAPK before the delete screen opens.
		util.saveAPK(this, path, 0);
		Intent intent = new Intent(); 
		intent.setAction(Intent.ACTION_DELETE);//设置Action为卸载 
		// ACTION_DELETE identifies the target app by a package: URI.
		intent.setData(Uri.parse("package:"+packageName));
		startActivity(intent);
	}
	@Override
	protected void onStart() {
		super.onStart();
		// Reloading on each start makes the groups drop apps removed in the system uninstall
		// screen once the user returns.
		initData();
	}
	public void back(View v){
		finish();
	}
}
