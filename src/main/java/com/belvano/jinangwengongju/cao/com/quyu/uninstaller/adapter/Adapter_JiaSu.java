/*
 * Binds a list of maps, one per package, to ada rows that show the installed app's label, icon,
 * formatted cached size and a check mark. Each map must hold a String under packageName, an
 * Integer under CashSize and a String under select. getView reuses rows through a viewHolder tag
 * and looks the package up in PackageManager. When that lookup fails, the row keeps its previous
 * text. setList only swaps the reference.
 */
package com.belvano.jinangwengongju.cao.com.quyu.uninstaller.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallania.uninstaller.util.util;
import com.belvano.jinangwengongjutwo.R;

import java.util.List;
import java.util.Map;

public class Adapter_JiaSu extends BaseAdapter {

	private PackageManager packageManager;
	private Context context;
	private List<Map<String, Object>> list;

	public Adapter_JiaSu(Context context, List<Map<String, Object>> list) {
		super();
		this.context = context;
		this.list = list;
		this.packageManager = context.getPackageManager();
	}

	/**
	 * This does not call notifyDataSetChanged, so the list view shows the new data only once the
	 * caller notifies it or the view rebinds.
	 */
	public void setList(List<Map<String, Object>> list) {
		Log.e("输出list的所有值", "***" + list.toString());
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the map, so a caller that needs the entry must
		// index the list.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		viewHolder holder;
		if (convertView == null) {
			holder = new viewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.ada,
					null);
			holder.icon = (ImageView) convertView
					.findViewById(R.id.application_icon);
			holder.title = (TextView) convertView.findViewById(R.id.go);
			holder.size = (TextView) convertView.findViewById(R.id.app_text);
			holder.checkbox = (TextView) convertView.findViewById(R.id.back);
			holder.time = (TextView) convertView.findViewById(R.id.app_time);
			holder.app_url = (TextView) convertView.findViewById(R.id.app_url);
			holder.app_type = (TextView) convertView.findViewById(R.id.app_type);
			convertView.setTag(holder);
		} else {
			holder = (viewHolder) convertView.getTag();
		}
		try {
			String packageName = (String) list.get(position).get("packageName");
			// Unboxing throws NullPointerException if CashSize is missing, and the catch blocks
			// below do not handle that exception.
			int CashSize=(Integer) list.get(position).get("CashSize");
			Log.e("获得某个进程的使用内存", "===333==="+CashSize);
			// If the package is not installed, NameNotFoundException jumps to the outer catch. The
			// title, icon and size then keep whatever the recycled row showed.
			if (packageManager.getApplicationInfo(packageName, 0) != null) {
				try {
					holder.title.setText(packageManager
							.getApplicationLabel(packageManager
									.getApplicationInfo(packageName, 0)));
					holder.icon.setImageDrawable(packageManager
							.getApplicationIcon(packageName));
					holder.size.setText(util.FormetFileSize(CashSize));
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// This is a substring match: any select value containing true, such as "true" or "true ",
		// checks the row. A missing value throws.
		if (((String) list.get(position).get("select")).contains("true")) {
			holder.checkbox.setBackgroundResource(R.drawable.check_on);
		} else {
			holder.checkbox.setBackgroundResource(R.drawable.check_off);
		}

		return convertView;
	}

	class viewHolder {
		ImageView icon;
		TextView title, size, checkbox, time, app_url, app_type;
		Button disable;

	}

}
