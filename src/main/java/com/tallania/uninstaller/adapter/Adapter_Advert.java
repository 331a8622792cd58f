/*
 * Feeds a list whose row 0 is a status header and whose later rows show native ads, so getCount is
 * the ad count plus one and row n shows ad n-1. setList replaces the ads and setFlag picks the
 * header's look, but neither refreshes the view, so callers need notifyDataSetChanged afterwards.
 * Each row layout holds both a header stub and an ad stub, inflated once when the row is created.
 * getView then shows one and hides the other, so a recycled row can serve either role. The
 * constructor also creates the image folder under external storage if it is missing.
 */
package com.tallania.uninstaller.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Color;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewStub;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.qq.e.ads.nativ.NativeADDataRef;
import com.tallania.uninstall.bean.InstallBean;
import com.tallania.uninstaller.util.AppUtil;
import com.tallania.uninstaller.util.DeviceInfo;
import com.tallania.uninstaller.util.Utils;
import com.belvano.jinangwengongjutwo.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class Adapter_Advert extends BaseAdapter {
	private Context context;
	private LayoutInflater layoutInflater;
	/**
	 * Resolves to the external storage root plus /quyu/img; the constructor creates the whole path
	 * with mkdirs when it is absent.
	 */
	private String path = Environment.getExternalStorageDirectory().getPath().toString()
			+ "/quyu/img";
	private File file;
	private List<NativeADDataRef> list = new ArrayList<NativeADDataRef>();
	/**
	 * Read only when binding row 0: true gives the speed-up icon, blue label and done message,
	 * false gives the cleanup icon, orange label and optimised message.
	 */
	private boolean flag = false; // 加速是否完成
	private  double size = 0; //垃圾大小

	public Adapter_Advert(Context context) {
		super();
		this.context = context;
		layoutInflater = LayoutInflater.from(context);
		file = new File(path);
		if (!file.exists()) {
			file.mkdirs();
		}
	}
	public void setsize(double size) {
		this.size = size;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	/**
	 * Clears the list, then copies the set into it, so ad order follows the set's iteration order
	 * and the caller's set itself is not kept.
	 */
	public void setList(Set<NativeADDataRef> list) {
		this.list.clear();
		this.list.addAll(list);
	}

	public List<NativeADDataRef> getList() {
		return list;
	}

	@Override
	public int getCount() {
		return (list != null) ? list.size() + 1 : 0;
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
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.item_advert, null);
			viewHolder = new ViewHolder();
			viewHolder.item_advert_include2 = (ViewStub) convertView
					.findViewById(R.id.item_advert_include2);
			// Once a ViewStub has been inflated, later setVisibility calls on it are forwarded to
			// the inflated view, which is why getView can keep toggling these stub references.
			viewHolder.item_advert_include2.inflate();
			viewHolder.icon = (ImageView) convertView
					.findViewById(R.id.afterclear_gdt_icon);
			viewHolder.img = (ImageView) convertView
					.findViewById(R.id.afterclear_gdt_img);
			// Tags the ad image with the URL of ad position-1; for example, row 3 gets ad index
			// 2's URL. This happens only when the row view is first created, not when it is
			// reused.
			if (position != 0)
				viewHolder.img.setTag(list.get(position-1).getImgUrl());
			viewHolder.disable = (Button) convertView.findViewById(R.id.afterclear_gdt_disable);
			viewHolder.title = (TextView) convertView
					.findViewById(R.id.afterclear_gdt_title);
			viewHolder.size = (TextView) convertView
					.findViewById(R.id.afterclear_gdt_size);
			viewHolder.item_advert_include = (ViewStub) convertView
					.findViewById(R.id.item_advert_include);
			// 必须有这个代码否则不显示
			viewHolder.item_advert_include.inflate();

			viewHolder.liuliangkong = (ImageView) convertView
					.findViewById(R.id.application_img);
			viewHolder.adItem_jiasuClick_img = (ImageView) convertView
					.findViewById(R.id.adItem_jiasuClick_img);
			viewHolder.adItem_jiasuClick_name = (TextView) convertView
					.findViewById(R.id.adItem_jiasuClick_name);
			viewHolder.advert_text = (TextView) convertView
					.findViewById(R.id.advert_text);
			viewHolder.download = (Button) convertView
					.findViewById(R.id.download);
			convertView.setTag(viewHolder);
			LayoutParams lp = viewHolder.liuliangkong.getLayoutParams();
			// Sizes are DeviceInfo.getDeviceWidth results scaled by fixed factors; if the call
			// with false returned 1080, the banner height would be (int)(1080*0.1859) = 200 px.
			lp.height = (int) (DeviceInfo.getDeviceWidth(context, false) * 0.1859);
			lp.width = (int) (DeviceInfo.getDeviceWidth(context, true) * 0.856);
			viewHolder.liuliangkong.setLayoutParams(lp);
			LayoutParams lpimg = viewHolder.img.getLayoutParams();
			lpimg.height = (int) (DeviceInfo.getDeviceWidth(context, false) * 0.2859);
			viewHolder.img.setLayoutParams(lpimg);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		if (position == 0) {
			viewHolder.item_advert_include.setVisibility(View.VISIBLE);
			viewHolder.item_advert_include2.setVisibility(View.GONE);
			if (flag) {
				viewHolder.adItem_jiasuClick_img
						.setImageResource(R.drawable.aditem_jiasu_img);
				viewHolder.adItem_jiasuClick_name
						.setTextColor(Color.parseColor("#65b8ff"));
				viewHolder.adItem_jiasuClick_name.setText("手机加速");
				viewHolder.advert_text.setText("恭喜，手机已洁净如新");
			} else {
				viewHolder.adItem_jiasuClick_img.setImageResource(R.drawable.aditem_qingli_img);
				viewHolder.adItem_jiasuClick_name
						.setTextColor(Color.parseColor("#ff5a00"));
				viewHolder.adItem_jiasuClick_name.setText("垃圾清理");
				viewHolder.advert_text.setText("已优化至最佳状态");
			}
			try {
				// The button text is updated only on Wi-Fi when a cached install result exists.
				// Otherwise, or if the JSON is malformed or lacks root_info or one of its keys,
				// the button keeps whatever text it already had.
				if (Utils.getWifi(context)) {
					String string = InstallBean.getInstallBean().getResult();
					if (string != null) {
						JSONObject json = new JSONObject(string)
								.getJSONObject("root_info");
						// Checks in priority order: if the package is installed, the button reads
						// open. If an APK exists at /sdcard/quyu/downAPP/<app_name>.apk (checked
						// by appIsExist along with the size field), it reads install. Otherwise it
						// reads download.
						if (AppUtil.appIsInstall(context,
								json.getString("package_name"))) {
							viewHolder.download.setText("打开");
						} else if (AppUtil.appIsExist(
								context,
								"/sdcard/quyu/downAPP/"
										+ json.getString("app_name") + ".apk",
								json.getString("size"))) {
							viewHolder.download.setText("安装");
						} else {
							viewHolder.download.setText("下载");
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			final NativeADDataRef ad = list.get(position - 1);
			viewHolder.item_advert_include.setVisibility(View.GONE);
			viewHolder.item_advert_include2.setVisibility(View.VISIBLE);
			if (ad.getImgUrl() != null) {
				Picasso.with(context)
						.load(ad.getImgUrl())
						.placeholder(R.drawable.loading)
						.into(viewHolder.img);
			}
			// 加载图标
			Log.e("", "url==" + ad.getIconUrl());
			// The icon needs a non-null, non-empty URL, while the large image above only needs a
			// non-null one; without a URL the view keeps any image from a recycled row.
			if (ad.getIconUrl() != null && !ad.getIconUrl().isEmpty()) {
				Picasso.with(context)
						.load(ad.getIconUrl())
						.placeholder(R.drawable.loading_small)
						.into(viewHolder.icon);
			}

			viewHolder.title.setText(ad.getTitle());
			viewHolder.size.setText(ad.getDesc());
			// onExposured receives the disable button on every bind, including rebinds while
			// scrolling, and clicks on that same button are forwarded to ad.onClicked with the
			// clicked view.
			ad.onExposured(viewHolder.disable);
			viewHolder.disable.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					ad.onClicked(v);
				}
			});
		}

		return convertView;
	}

	/**
	 * Asks PackageManager for the package; NameNotFoundException means it is not installed, which
	 * leaves info null and the result false. The local flag shadows the header field of the same
	 * name.
	 */
	public boolean appIsInstall(Context context, String pkgname) {
		boolean flag = false;
		PackageManager packageManager = context.getPackageManager();
		PackageInfo info = null;
		try {
			info = packageManager.getPackageInfo(pkgname, 0);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		if (info != null) {
			flag = true;
		}
		return flag;
	}

	private void openAPP(Context ctx, String packageName) {
		PackageManager pkManager = ctx.getPackageManager();
		Intent intent = new Intent();
		intent = pkManager.getLaunchIntentForPackage(packageName);
		if (intent == null) {
			System.out.println("APP not found!");
			return;
		}
		ctx.startActivity(intent);
	}

	/**
	 * Holds views for both halves of a row: icon, img, title, size and disable belong to the ad
	 * part, and the rest to the header part.
	 */
	class ViewHolder {
		ViewStub item_advert_include, item_advert_include2;
		// 广点通广告
		ImageView icon, img;
		TextView title, size;
		Button disable;

		ImageView liuliangkong, adItem_jiasuClick_img;
		TextView adItem_jiasuClick_name, advert_text;
		Button download;
	}
}
