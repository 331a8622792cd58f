/*
 * Binds a list of APP_bean entries to dustbin rows, using a ViewHolder tag so reused rows skip the
 * view lookups. For each row, util.showUninstallAPKIcon fills the icon, title and size views from
 * the package name, then getView sets a type label and a check mark. The adapter keeps the
 * caller's list by reference, and setList swaps in a new list and refreshes at once.
 */
package com.tallania.uninstaller.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallania.uninstall.bean.APP_bean;
import com.tallania.uninstaller.util.util;
import com.belvano.jinangwengongjutwo.R;

import java.util.List;

public class Adapter_Dustbin extends BaseAdapter {
	Context context;
	List<APP_bean> list;
	LayoutInflater inflater;
	PackageManager pManager;

	public Adapter_Dustbin(Context context, List<APP_bean> bean) {
		super();
		this.context = context;
		this.list = bean;
		inflater = LayoutInflater.from(context);
		pManager = context.getPackageManager();
	}

	public void setList(List<APP_bean> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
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
	@SuppressLint("NewApi")
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.dustbin_item, null);
			viewHolder = new ViewHolder();
			viewHolder.icon = (ImageView) convertView
					.findViewById(R.id.dustbin_icon);
			viewHolder.title = (TextView) convertView
					.findViewById(R.id.dustbin_title);
			viewHolder.size = (TextView) convertView
					.findViewById(R.id.dustbin_time);
			viewHolder.type = (TextView) convertView
					.findViewById(R.id.dustbin_type);
			// The check mark is a TextView whose background drawable is swapped, not a CheckBox.
			viewHolder.checkbox = (TextView) convertView
					.findViewById(R.id.dustbin_check);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		String packageName = list.get(position).getNamePAK();
		util.showUninstallAPKIcon(context, packageName,
				viewHolder.icon, viewHolder.title, viewHolder.size);
		System.out.println("输出垃圾箱中的图片："+packageName);
		// This is a plain substring test: any package name containing "system", such as
		// com.android.systemui, is labelled a system app, and everything else a third-party app.
		if (list.get(position).getNamePAK().contains("system")) {
			viewHolder.type.setText("系统应用");
		} else {
			viewHolder.type.setText("第三方应用");
		}// 标记是否选中
		// The selected state is a string compared after trimming, so " true " counts as checked.
		// Null, or any value other than true or false, leaves the background unchanged, which on a
		// reused row is the previous entry's mark.
		if (list.get(position).isIfSelect() != null
				&& list.get(position).isIfSelect().trim().equals("true")) {
			viewHolder.checkbox.setBackgroundResource(R.drawable.check_on);
		} else if (list.get(position).isIfSelect() != null
				&& list.get(position).isIfSelect().trim().equals("false")) {
			viewHolder.checkbox.setBackgroundResource(R.drawable.check_off);
		}
		return convertView;
	}

	class ViewHolder {
		ImageView icon;
		TextView title, size, type, checkbox;
	}

}
