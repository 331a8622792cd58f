/*
 * Lists advertised apps from `ImgBean` entries, each row with an icon fetched from its image URL,
 * a title, a description and one action button. Every time a row is bound, the button label is
 * chosen among open, install and download. The choice goes by whether the package is installed,
 * and otherwise by whether a matching APK is already in the download folder. A click makes the
 * same check again, then launches the app, installs the local APK, or starts `DownService` to
 * fetch it.
 */
package com.belvano.jinangwengongju.cao.com.quyu.uninstaller.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvano.jinangwengongju.cao.com.quyu.advertising.util.AsyncImageTask;
import com.tallania.uninstall.bean.ImgBean;
import com.tallania.uninstaller.service.DownService;
import com.belvano.jinangwengongju.cao.com.quyu.uninstaller.util.ImageDownLoader;
import com.tallania.uninstaller.util.util;
import com.belvano.jinangwengongjutwo.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class Adapter_Advert extends BaseAdapter {

	/**
	 * `getCount` treats a null list as empty.
	 */
	private List<ImgBean> list = new ArrayList<ImgBean>();
	private Context context;
	private LayoutInflater layoutInflater;
	private PackageManager pManager;
	private File file;
	private ImageDownLoader imageLoader;
	/**
	 * Image folder on external storage, created on construction if missing and passed to
	 * `AsyncImageTask`.
	 */
	private String path = Environment.getExternalStorageDirectory().getPath()
			.toString()+"/quyu/img";

	public Adapter_Advert(Context context, List<ImgBean> list ) {
		this.context = context;
		this.list = list;
		layoutInflater = LayoutInflater.from(context);
		pManager = context.getPackageManager();
		file=new File(path);
		if(!file.exists()){
			file.mkdirs();

		}
		imageLoader=ImageDownLoader.getInstance(context);
	}


	public void setList(List<ImgBean> list) {
		this.list = list;
	}

	public List<ImgBean> getList() {
		return list;
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ImgBean map = list.get(position);
		ViewHolder viewHolder ;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.ada, null);
			viewHolder = new ViewHolder ();
			viewHolder.icon = (ImageView) convertView
					.findViewById(R.id.application_icon);
			viewHolder.title = (TextView) convertView
					.findViewById(R.id.go);
			viewHolder.size = (TextView) convertView
					.findViewById(R.id.app_text);
			viewHolder.checkbox = (TextView) convertView
					.findViewById(R.id.back);
			viewHolder.checkbox.setVisibility(View.GONE);
			viewHolder.time = (TextView) convertView
					.findViewById(R.id.app_time);
			viewHolder.app_url = (TextView) convertView
					.findViewById(R.id.app_url);
			viewHolder.app_type = (TextView) convertView
					.findViewById(R.id.app_type);
			viewHolder.disable = (Button) convertView
					.findViewById(R.id.disable);
			viewHolder.disable.setVisibility(View.VISIBLE);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}


		// The launcher icon is set first so a recycled row never shows the previous ad's image
		// while the new one loads.
		viewHolder.icon.setImageResource(com.lanranex.youxizhushou.R.drawable.ic_launcher);
		final ImageView tempImage=viewHolder.icon;
		final String imgUrl = map.getImgUrl();
		// The URL is stored on the view so that a late callback can tell whether this view still
		// belongs to the same ad.
		tempImage.setTag(R.id.application_icon, imgUrl);
		Bitmap bitmap = imageLoader.downloadImage(imgUrl, new ImageDownLoader.onImageLoaderListener() {
			@Override
			public void onImageLoader(Bitmap bitmap, String url) {
				// When the list scrolls, the view may have been rebound to another ad; then the
				// tag no longer matches, and the late bitmap is dropped.
				if (imgUrl != null && imgUrl.equals(tempImage.getTag(R.id.application_icon))) {
					tempImage.setImageBitmap(bitmap);
				}}
		});
		// Whatever `downloadImage` returns directly is shown right away; the listener above covers
		// a later delivery.
		viewHolder.icon.setImageBitmap(bitmap);
		AsyncImageTask asyncImageTask=new AsyncImageTask(viewHolder.icon, file);
		asyncImageTask.execute(map.getImgUrl());

		viewHolder.size.setText(map.getDescription());
		// Null when the title would place the file outside the download folder, which makes the
		// install branch impossible.
		final String apkPath = downloadedApkPath(map.getTitle());
		// Checked in order: installed beats downloaded, and downloaded beats download.
		if (appIsInstall(context, map.getPackageName())) {
			viewHolder.disable.setText("打开");
		} else if(apkPath != null && appIsExist(context, apkPath, map.getDescription())){
			viewHolder.disable.setText("安装");
		} else {
			viewHolder.disable.setText("下载");
		}
		viewHolder.title.setText(map.getTitle());

		viewHolder.disable.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 判断应用是否已经在手机中存在

				if (appIsInstall(context, map.getPackageName())) {
					// Install state is checked again at click time, since it may have changed
					// since the row was drawn.
					openAPP(context, map.getPackageName());
				}else if(apkPath != null && appIsExist(context, apkPath, map.getDescription())){
					util.intalll(context, apkPath);
				}else {
					// No usable local APK, so `DownService` receives the APK URL and the title for
					// the file name and notification.
					Intent intent=new Intent(context,DownService.class);
					intent.putExtra("url",map.getApkUrl());
					intent.putExtra("name", map.getTitle());
					intent.putExtra("noticName", map.getTitle());
					intent.putExtra("ifShowView", "true");
					context.startService(intent);
				}
			}
		});
		return convertView;
	}

	//定义zhanwei类
    class ViewHolder{
		ImageView icon;
		TextView title,size,checkbox,time,app_url,app_type;
		Button disable;
	}
	// 判断应用是否存在手机中
	public boolean appIsInstall(Context context, String pkgname) {
		PackageInfo packageInfo;
		PackageManager packageManager = context.getPackageManager();
		try {
			packageInfo = packageManager.getPackageInfo(pkgname, 0);

		} catch (PackageManager.NameNotFoundException e) {
			packageInfo = null;
			e.printStackTrace();
		}
		if (packageInfo == null) {
			return false;
		} else {
			return true;
		}
	}

	private String downloadedApkPath(String title) {
		// Only accepts a file that stays directly under the base folder: a title like `../x`
		// resolves outside it and gives null.
		File base = new File("/sdcard/quyu/downAPP/");
		File apk = new File(base, title + ".apk");
		try {
			if (apk.getCanonicalPath().startsWith(base.getCanonicalPath() + File.separator)) {
				return apk.getPath();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	public boolean appIsExist(Context context,String path,String size) {
		File f = new File(path);
		// A file only counts as the finished download if its formatted size appears somewhere in
		// the ad's description text; a partial file of another size fails.
		if (f.exists()&&size.contains(util.FormetFileSize(f.length()))) {
			return true;
		} else {
			return false;
		}

	}


	// 打开应用
	private void openAPP(final Context context, String packageNames) {
		PackageManager packageManager = context.getPackageManager();

		Intent intent = new Intent();

		// The launch intent is null for a package with no launcher activity, and then nothing is
		// opened.
		intent = packageManager.getLaunchIntentForPackage(packageNames);
		if (intent == null) {
			System.out.println("APP not found!");
			return;
		}
		context.startActivity(intent);
	}

}
