/*
 * Renders Resolve entries as download rows and turns taps and long presses into requests to
 * DownloadService. Each row's button label, and whether it shows the rating or the progress bar,
 * is chosen from the entry's status. A tap on the row's button area switches on the same status.
 * It either opens a file or an app through Util, or sends an intent whose "type" extra picks the
 * service operation and whose "resolve" extra carries the entry. Long presses are handled only
 * after setListView has been called with the hosting ListView. Every service intent uses the same
 * action: a fixed prefix joined to the app's package name.
 */
package com.lanranex.youxizhushou.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanranex.youxizhushou.R;
import com.lanranex.youxizhushou.bean.Resolve;
import com.lanranex.youxizhushou.download.DownloadService;
import com.lanranex.youxizhushou.util.Util;

import java.text.NumberFormat;
import java.util.List;

public class YouXiZhuaTiAdapter extends BaseAdapter {
	private LayoutInflater inflater; // 布局装载器对象
	private Context context;
	public List<Resolve> dataList = null;
	private ImageLoader loader = ImageLoader.getInstance();
	/**
	 * Uses the default locale's number format to print the downloaded size in MiB for rows that
	 * show progress.
	 */
	private NumberFormat format1 = NumberFormat.getNumberInstance();
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.icon_default_gray_72)
			.cacheInMemory(true).cacheOnDisc(true).build();

	public YouXiZhuaTiAdapter(Context context, List<Resolve> dataList) {
		this.context = context;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.dataList = dataList;
	}

	/**
	 * Long presses open a delete confirmation only for statuses 3, 0, 9 and 6; for any other
	 * status nothing is shown.
	 */
	public void setListView(ListView ListView) {

		ListView
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(AdapterView<?> list,
							View convertview, final int position, long arg3) {
						// the list's header rows come before dataList
						int index = position - ListView.getHeaderViewsCount();
						Resolve resolve = dataList.get(index);
						if (resolve.status == 3) {
							showMydialog("删除", list, index);
						} else if (resolve.status == 0) {
							showMydialog("删除", list, index);
						} else if (resolve.status == 9) {
							showMydialog("删除", list, index);
						} else if (resolve.status == 6) {
							showMydialog("删除", list, index);
						}
						// Returns true even when no dialog was shown, so the long press is always
						// consumed and never treated as a normal click.
						return true;
					}
				});
	}

	/**
	 * str is used both as the title and as the end of the "您确定要" message. position is already an
	 * index into dataList, not a list position.
	 */
	private void showMydialog(String str, AdapterView<?> list,
			final int position) {
		AlertDialog.Builder alert = new AlertDialog.Builder(context);
		alert.setIcon(android.R.drawable.ic_delete).setTitle(str)
				.setMessage("您确定要" + str);
		alert.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				cancellDownload(position);

			}
		});
		alert.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		}).create();
		alert.show();
	}

	/**
	 * Type 4 is sent only after the user confirms. The entry is read from dataList when the button
	 * is pressed, not when the dialog opens.
	 */
	private void cancellDownload(int position) {
		Intent downloadIntent = new Intent(context, DownloadService.class);
		downloadIntent.setAction("com.lanranex.youxizhushou.download.DownloadService"
				+ context.getPackageName());
		downloadIntent.putExtra("type", 4);
		Resolve resolve = dataList.get(position);

		downloadIntent.putExtra("resolve", resolve);
		context.startService(downloadIntent);
	}

	/**
	 * The list is replaced without notifyDataSetChanged, so the caller has to trigger the redraw.
	 */
	public void setList(List<Resolve> list) {
		this.dataList = list;
	}

	@Override
	public int getCount() {
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public Resolve getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so ids follow the current order of dataList.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.quyu_youxi_zhuanti_adapter,
					null);
			holder.icon = (ImageView) convertView
					.findViewById(R.id.zhuati_xizai_adap_imagId);
			holder.name = (TextView) convertView
					.findViewById(R.id.zhuati_xizai_adap_nameId);
			holder.size = (TextView) convertView
					.findViewById(R.id.zhuati_xizai_adap_sizeId);
			holder.btn = (TextView) convertView
					.findViewById(R.id.zhuati_xizai_adap_btnId);
			holder.bt = (RatingBar) convertView
					.findViewById(R.id.list_ratingBar);
			holder.bar = (ProgressBar) convertView
					.findViewById(R.id.mac_xizai_adap_proId);
			holder.conn = (TextView) convertView
					.findViewById(R.id.zhuati_xizai_adap_connId);
			holder.lin = (LinearLayout) convertView.findViewById(R.id.downly);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		Resolve info = dataList.get(position);
		loader.displayImage(info.Img, holder.icon, options);
		holder.name.setText(info.PName);
		holder.conn.setText(info.Description);
		holder.bt.setRating(info.XingJi);
		holder.size.setText(info.FileSize);
	
		// Statuses -1 and 4 share the "下载" label. Statuses 3 and 0 hide the rating and show the
		// progress bar. Any status not listed leaves the views as the recycled row last had them.
		switch (info.status) {
		case -1:
		case 4:
			holder.bt.setVisibility(View.VISIBLE);
			holder.bar.setVisibility(View.GONE);
			holder.btn.setText("下载");
			break;
		case 1:
			holder.bt.setVisibility(View.VISIBLE);
			holder.bar.setVisibility(View.GONE);
			holder.btn.setText("安装");
			break;
		
		case 3:
			holder.bt.setVisibility(View.GONE);
			holder.bar.setVisibility(View.VISIBLE);
			holder.bar.setProgress(info.downloadPercent);
			// Bytes are converted to MiB. For example, a downloadSize of 1,572,864 gives 1.5, so
			// the size text becomes "1.5/" followed by FileSize, replacing the plain FileSize set
			// above.
			double ds = (double) info.downloadSize / (1024 * 1024);
			String s1 = format1.format(ds);
			holder.size.setText(s1 + "/" + info.FileSize);
			holder.btn.setText("继续");
			break;
		case 0:
			// Every bind of a status-0 row sends a type-5 request, so each redraw of that row,
			// such as a scroll or a data refresh, sends another one.
			xiaZai(info);
			holder.bt.setVisibility(View.GONE);
			holder.bar.setVisibility(View.VISIBLE);
			holder.bar.setProgress(info.downloadPercent);
			double s = (double) info.downloadSize / (1024 * 1024);
			String s2 = format1.format(s);
			holder.size.setText(s2 + "/" + info.FileSize);
			holder.conn.setText(info.Description);
			holder.btn.setText("暂停");
			break;
		case 11:
			holder.bt.setVisibility(View.VISIBLE);
			holder.bar.setVisibility(View.GONE);
			holder.btn.setText("打开");
			break;
		case 6:
			holder.bt.setVisibility(View.VISIBLE);
			holder.bar.setVisibility(View.GONE);
			holder.btn.setText("等待中");
			break;
		case 9:
			holder.bt.setVisibility(View.VISIBLE);
			holder.bar.setVisibility(View.GONE);
			holder.btn.setText("重试");
			break;
		default:
			break;
		}
		// A new listener is attached on every bind and keeps this Resolve object, so the click
		// switches on the status that object has at the time of the click.
		holder.lin.setOnClickListener(new MyAdapterListener(info));
		return convertView;
	}

		

	/**
	 * Sends the same type-5 request that a tap sends for statuses 3 and 9.
	 */
	private void xiaZai(Resolve baseItem) {
		Intent downloadIntent = new Intent(context, DownloadService.class);
		downloadIntent.setAction("com.lanranex.youxizhushou.download.DownloadService"
				+ context.getPackageName());
		downloadIntent.putExtra("type", 5);
		downloadIntent.putExtra("resolve", baseItem);
		context.startService(downloadIntent);
	}

	public class MyAdapterListener implements android.view.View.OnClickListener {

		public Resolve resolve;

		public MyAdapterListener(Resolve resolve) {
			this.resolve = resolve;
		}

		@Override
		public void onClick(View v) {
			// Status 0 sends type 3. Statuses 3 and 9 send type 5. Statuses 4, 6 and -1 send type
			// 6. Status 1 opens the file, and status 11 opens the installed app by PackageName.
			switch (resolve.status) {
			case 1:
				// 直接安装
				Util.openFile(YouXiZhuaTiAdapter.this.context, resolve);
				break;
			case 0:
				// 暂停
				Intent downloadIntent = new Intent(context,
						DownloadService.class);
				downloadIntent
						.setAction("com.lanranex.youxizhushou.download.DownloadService"
								+ context.getPackageName());
				downloadIntent.putExtra("type", 3);
				downloadIntent.putExtra("resolve", resolve);
				context.startService(downloadIntent);
				break;
			case 3:
				// 执行下载
				Intent downloadIntent1 = new Intent(context,
						DownloadService.class);
				downloadIntent1
						.setAction("com.lanranex.youxizhushou.download.DownloadService"
								+ context.getPackageName());
				downloadIntent1.putExtra("type", 5);
				downloadIntent1.putExtra("resolve", resolve);
				context.startService(downloadIntent1);
				break;
			case 9:
				Intent downloadIntent2 = new Intent(context,
						DownloadService.class);
				downloadIntent2
						.setAction("com.lanranex.youxizhushou.download.DownloadService"
								+ context.getPackageName());
				downloadIntent2.putExtra("type", 5);
				downloadIntent2.putExtra("resolve", resolve);

				context.startService(downloadIntent2);
				break;
			case 4:
				Intent downloadIntent5 = new Intent(context,
						DownloadService.class);
				downloadIntent5
						.setAction("com.lanranex.youxizhushou.download.DownloadService"
								+ context.getPackageName());
				downloadIntent5.putExtra("type", 6);
				downloadIntent5.putExtra("resolve", resolve);
				context.startService(downloadIntent5);
				break;
			case 6:
				Intent downloadIntent4 = new Intent(context,
						DownloadService.class);
				downloadIntent4
						.setAction("com.lanranex.youxizhushou.download.DownloadService"
								+ context.getPackageName());
				downloadIntent4.putExtra("type", 6);
				downloadIntent4.putExtra("resolve", resolve);
				context.startService(downloadIntent4);
				break;
			case 11:
				Util.openApp(context, resolve.PackageName);
				break;
			case -1:

				// Status 6 is set on the shared object before the request goes out. The next bind
				// therefore shows "等待中", and a second tap takes the case-6 path.
				resolve.status = 6;
				Intent downloadIntent3 = new Intent(context,
						DownloadService.class);
				downloadIntent3
						.setAction("com.lanranex.youxizhushou.download.DownloadService"
								+ context.getPackageName());
				downloadIntent3.putExtra("type", 6);
				downloadIntent3.putExtra("resolve", resolve);

				context.startService(downloadIntent3);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Caches one row's views in its tag so that getView skips findViewById on recycled rows.
	 */
	static class Holder {
		public ImageView icon;
		public TextView name;
		public TextView size;
		public TextView btn;
		public RatingBar bt;
		public ProgressBar bar;
		public TextView conn;
		public LinearLayout lin;
	}
}
