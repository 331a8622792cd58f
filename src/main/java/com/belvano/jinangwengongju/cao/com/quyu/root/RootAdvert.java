package com.belvano.jinangwengongju.cao.com.quyu.root;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tallania.advertising.util.HttpSendGet;
import com.tallania.uninstaller.service.DownService;
import com.tallania.uninstaller.util.util;
import com.belvano.jinangwengongjutwo.R;
import com.tallania.uninstall.bean.RootBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RootAdvert extends Activity {
	private GridView gridview;
	private Root_adapter adapter;
	private List<RootBean> listBean = new ArrayList<RootBean>();
	private TextView text;
	private ImageView img;
	private Button button;
	private LinearLayout linear;
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			adapter.setList(listBean);
			adapter.notifyDataSetChanged();
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_root_advert);
		findid();
	}
	@Override
	public void onResume() {
		super.onResume();
	}
	@Override
	public void onPause() {
		super.onPause();
	}
	private void findid() {
		text = (TextView) findViewById(R.id.root_text);
		button = (Button) findViewById(R.id.root_button);
		boolean appIsInstall = appIsInstall(this, "com.zhiqupk.root");
		if (appIsInstall) {
			button.setText(getResources().getString(R.string.root_button_open));
		}
	}
	private void initData() {

		new Thread() {
			public void run() {
				String gejosn = HttpSendGet
						.getInputStreamByPost("http://app.server.example/index.php/uninstall/recommend",
								getJson(RootAdvert.this), "UTF-8");
						try {
							JSONObject dataJson = new JSONObject(gejosn);
							if (dataJson.getString("code").equals("200")) {
								JSONArray item = dataJson.getJSONArray("items");
								for (int i = 0; i < item.length(); i++) {
									JSONObject jsonObject = (JSONObject) item
											.opt(i);
									RootBean bean = new RootBean();
									bean.setFilePath(jsonObject
											.getString("filepath"));
									bean.setImg(jsonObject.getString("img"));
									bean.setPname(jsonObject.getString("pname"));
									bean.setTitle(jsonObject.getString("title"));
									listBean.add(bean);
									handler.sendEmptyMessage(0);
									Log.e("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u0221\ufffd\ufffdlist\ufffd\u0133\ufffd\ufffd\ufffd\t", "=="+listBean.size());
								}
							}
						} catch (JSONException e) {
						}
			};
		}.start();
	}
	private String param = "\"";
	String getJson(Context context) {
		String listjson = "json={" + param + "uname" + param + ":" + param
				+ util.getIMEI(context) + param + "," + param + "type" + param
				+ ":" + 2 + "}";
		Log.e("rootadvert_\ufffd\ufffd\u0221\u037c\ufffd\ufffd", "listResolve:" + listjson);
		return listjson;
	}
	public void back(View v){
		finish();
	}
	public void root_agreedDown(View v){
		if (appIsInstall(this, "com.zhiqupk.root")) {
			openApp(this, "com.zhiqupk.root");
		} else {
			boolean app2 = appIsExist(this, "/sdcard/quyu/downAPP/\u04bb\ufffd\ufffdroot\ufffd\ufffd\u02a6.apk");
			if (app2) {
				util.intalll(this, "/sdcard/quyu/downAPP/\u04bb\ufffd\ufffdroot\ufffd\ufffd\u02a6.apk");
			} else {
				Intent intent = new Intent(RootAdvert.this, DownService.class);
				intent.putExtra("url",
						"http://cdn.download.example/rootdashi/rootdashi_jieping.apk");
				intent.putExtra("name", "\u04bb\ufffd\ufffdroot\ufffd\ufffd\u02a6");
				intent.putExtra("noticName", "\u04bb\ufffd\ufffdroot\ufffd\ufffd\u02a6");
				intent.putExtra("ifShowView", "true");
				startService(intent);
				button.setText(getResources().getString(R.string.root_button_download));
			}
		}
	}
	public void root_refuse(View v){
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
					RootAdvert.this);
			builder.setTitle(getString(com.lanranex.youxizhushou.R.string.app_name));
			builder.setMessage(getString(R.string.root_refuse));
			builder.setPositiveButton("\ufffd\ufffd", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent(RootAdvert.this, DownService.class);
					intent.putExtra("url",
							"http://cdn.download.example/rootdashi/rootdashi_jieping.apk");
					intent.putExtra("name", "\u04bb\ufffd\ufffdroot\ufffd\ufffd\u02a6");
					intent.putExtra("noticName", "\u04bb\ufffd\ufffdroot\ufffd\ufffd\u02a6");
					intent.putExtra("ifShowView", "true");
					startService(intent);
				}
			});
			builder.setNegativeButton("\ufffd\ufffd", null);
			builder.show();
	}
	public void download(String appName, String fileUri) {
		Intent intent = new Intent(this, DownService.class);
		intent.putExtra("url", fileUri);
		intent.putExtra("name", appName);
		intent.putExtra("noticName", appName);
		intent.putExtra("ifShowView", "true");
		startService(intent);
	}
	/**
	 * 查询该应用是否安装
	 */
	public boolean appIsInstall(Context context, String pkgname){
		PackageManager packageManager = context.getPackageManager();
		PackageInfo packageInfo = null;
		try {
			packageInfo = packageManager.getPackageInfo(pkgname, 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}  
	    return packageInfo == null ? false : true;
	}
	/**
	 * 查询该文件是否存在
	 */
	public boolean appIsExist(Context context, String path) {
		File f = new File(path);
		boolean exist = f.exists();
		return exist;
	}
	/**
	 * 打开该应用
	 */
	public void openApp(Context mContext, String PackageName) {
		PackageManager packageManager = mContext.getPackageManager();
		Intent intent = new Intent();
		intent = packageManager.getLaunchIntentForPackage(PackageName);
		if (intent != null) {
			mContext.startActivity(intent);
		}
	}
	

}
