/*
 * Feeds a list view from APP_bean entries, one dustbin_item row each. getView inflates a row only
 * when none is recycled and keeps its child views in a ViewHolder tag, so reused rows skip the
 * lookups. Each row then gets an icon and title from util.showUninstallAPKIcon, a type label and a
 * check mark, all taken from the bean's fields. setList swaps the backing list and triggers a
 * redraw.
 */
package com.belvano.jinangwengongju.cao.com.quyu.uninstaller.adapter;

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
	LayoutInflater inflater;
	List<APP_bean> list;
	PackageManager pManager;

	public Adapter_Dustbin(Context context, List<APP_bean> bean) {
		this.context = context;
		this.list = bean;
		inflater = LayoutInflater.from(context);
		pManager = context.getPackageManager();

	}

	/**
	 * Replaces the backing list by reference and calls notifyDataSetChanged, so the list view
	 * rebinds every visible row.
	 */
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

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.dustbin_item, null);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.dustbin_icon);
			holder.title = (TextView) convertView.findViewById(R.id.dustbin_title);
			holder.size = (TextView) convertView.findViewById(R.id.dustbin_time);
			holder.type = (TextView) convertView.findViewById(R.id.dustbin_type);
			holder.checkbox = (TextView) convertView.findViewById(R.id.dustbin_check);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The same package string feeds the icon helper and the size view. Since setText runs
		// after the helper, the size view ends up showing this string.
		String str = list.get(position).getNamePAK();
		util.showUninstallAPKIcon(context, str, holder.icon, holder.title, holder.size);
		holder.size.setText(str);
		System.out.println("输出垃圾箱中的图片：" + str);
		// Any value containing the substring system gets the system-app label, and every other
		// value gets the third-party label.
		if (list.get(position).getNamePAK().contains("system")) {
			holder.type.setText("系统应用");

		} else {
			holder.type.setText("第三方应用");
		}

		// The flag is a String compared after trim, so " true " counts as checked. A null or any
		// other value leaves the check background as the recycled row had it.
		if (list.get(position).isIfSelect() != null && list.get(position).isIfSelect().trim().equals("true")) {
			holder.checkbox.setBackgroundResource(R.drawable.check_on);
		} else if (list.get(position).isIfSelect() != null && list.get(position).isIfSelect().trim().equals("false")) {
			holder.checkbox.setBackgroundResource(R.drawable.check_off);
		}
		return convertView;
	}

	class ViewHolder {
		ImageView icon;
		TextView title, size, checkbox, type;
	}
}
