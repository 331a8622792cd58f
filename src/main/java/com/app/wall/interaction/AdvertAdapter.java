package com.app.wall.interaction;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.wall.advert.bean.AdvertisingEntity;
import com.app.wall.advert.data.RequestResponseData;
import com.app.wall.down.DownloadService;
import com.app.wall.interaction.loader.ImageLoader;
import com.app.wall.res.RName;
import com.app.wall.res.Res;
import com.app.wall.util.LogUtil;
import com.app.wall.util.Util;

import java.io.File;
import java.util.List;

public class AdvertAdapter extends BaseAdapter {

	private LayoutInflater layoutInflater;
	private ImageLoader imageLoader;
	private Context context;
	private List<AdvertisingEntity> advert_list;

	public AdvertAdapter(Context context, List<AdvertisingEntity> entitys) {
		this.layoutInflater = LayoutInflater.from(context);
		this.context = context;
		this.imageLoader = new ImageLoader(context);
		this.advert_list = entitys;
	}

	@Override
	public int getCount() {
		return advert_list == null ? 0 : advert_list.size();
	}

	@Override
	public AdvertisingEntity getItem(int position) {
		return advert_list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = layoutInflater.inflate(
					Res.layout(RName.layout_advert_wall_item), null);
			holder.linearLayout = (LinearLayout) convertView
					.findViewById(Res.id(RName.linearlayout_id));
			holder.adviert_icon = (ImageView) convertView.findViewById(Res
					.id(RName.id_advert_icon));
			holder.advert_title = (TextView) convertView.findViewById(Res
					.id(RName.id_advert_title));
			holder.advert_description = (TextView) convertView.findViewById(Res
					.id(RName.id_advert_description));
			holder.advert_button = (TextView) convertView.findViewById(Res
					.id(RName.id_advert_button));
			holder.advert_size = (TextView) convertView.findViewById(Res
					.id(RName.id_advert_size));
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		addFilling(holder, position);
		LogUtil.i("添加view");
		return convertView;
	}

	static class Holder {
		LinearLayout linearLayout;
		ImageView adviert_icon;// 广告图片
		TextView advert_title, advert_description, advert_button, advert_size;// 广告标题，广告描述，广告按钮，广告大小
	}

	private void addFilling(final Holder holder, final int position) {
		final AdvertisingEntity entity = advert_list.get(position);
		// 广告展示
		RequestResponseData.reportData(entity.getBid().getShowUrlList());
		// 填充icon
		imageLoader.DisplayImage(entity.getBid().getIconSrc(),
				holder.adviert_icon);
		// 填充标题
		holder.advert_title.setText(entity.getBid().getTitle());
		// 填充文件大小
		int size = entity.getBid().getAppSize();
		holder.advert_size.setText("大小：" + Util.FormetFileSize(size) + "");
		// 填充描述
		holder.advert_description.setText(entity.getBid().getDescription());
		// 填充按钮
		switch (entity.downstate) {
		case DOWNLOAD:
			holder.advert_button.setText("下载");
			break;
		case DOWNPROGRESS:
			holder.advert_button.setText("下载中");
			break;
		case APKINSTALLATION:
			holder.advert_button.setText("安装");
			break;
		case APPOPEN:
			holder.advert_button.setText("打开");
			break;

		default:
			break;
		}
		// 监听
		holder.linearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (entity.downstate) {
				case DOWNLOAD:
					RequestResponseData.reportData(entity.getBid()
							.getClickUrlList());
					holder.advert_button.setText("下载中");
					Intent intentService = new Intent(context,
							DownloadService.class);
					intentService.putExtra("location", position);
					context.startService(intentService);
					break;
				case DOWNPROGRESS:
					holder.advert_button.setText("下载中");
					Toast.makeText(context, "正在下载", 1).show();
					break;
				case APKINSTALLATION:
					holder.advert_button.setText("安装");
					Util.openFile(context, new File(entity.getApp_path()));
					break;
				case APPOPEN:
					holder.advert_button.setText("打开");
					Util.openApp(context, entity.getBid().getAppPackage());
					break;
				default:
					break;
				}
			}
		});
	}
}
