/*
 * Shows installed packages as rows with an icon, an app name and an on/off switch. Each map
 * supplies "packageName", "APPName" and "flag". Tapping the switch flips "flag" in the map and
 * reports the new state and package name to the hosting JIasu_whitepkg through insertItem, so the
 * context passed in must be that activity.
 */
package com.tallania.uninstaller.adapter;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallania.uninstaller.JIasu_whitepkg;
import com.belvano.jinangwengongjutwo.R;

import java.util.List;
import java.util.Map;

public class Adapter_whitePkg extends BaseAdapter {
	private  Context context;
	private  List<Map<String, Object>> list;

	public Adapter_whitePkg(Context context, List<Map<String, Object>> list) {
		this.context = context;
		this.list = list;
	}
	@Override
	public int getCount() {		return list.size();	}

	/**
	 * Returns the position boxed as an Integer, not the row's map.
	 */
	@Override
	public Object getItem(int position) {		return position;	}

	@Override
	public long getItemId(int position) {		return position;	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Map<String, Object> map = list.get(position);
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder=new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_jiasu_whitepkg, null);
			// Setting the tag before filling the fields is fine because the tag holds the same
			// holder object.
			convertView.setTag(viewHolder);
			viewHolder.textview = (TextView) convertView.findViewById(R.id.white_title);
			viewHolder.toggle = (ImageView) convertView.findViewById(R.id.white_toggle);
			viewHolder.white_image= (ImageView) convertView.findViewById(R.id.white_image);
		}else {viewHolder=(ViewHolder)convertView.getTag();}
		// The icon is looked up on every bind. An unknown package leaves packageinfo null, and the
		// app's ic_launcher is shown instead.
		ApplicationInfo packageinfo = null;
		try {
			packageinfo = context.getPackageManager().getApplicationInfo((String) map.get("packageName"), 0);
		} catch (PackageManager.NameNotFoundException e) {e.printStackTrace();}
		if (packageinfo != null) {
			viewHolder.white_image.setImageDrawable(packageinfo.loadIcon(context.getPackageManager()));
		} else {
			viewHolder.white_image.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_launcher));
		}
		viewHolder.textview.setText((CharSequence) map.get("APPName"));
		// Comparing through toString().contains("true") accepts both Boolean true and the String
		// "true"; the click handler only ever writes Strings.
		if (map.get("flag").toString().contains("true")) {
			viewHolder.toggle.setImageResource(R.drawable.switch_on);
		} else {
			viewHolder.toggle.setImageResource(R.drawable.switch_off);
		}

		// The captured map is the one for this bind's position, so a recycled view toggles its
		// current row.
		viewHolder.toggle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.e("adapter中输出magp的值","=="+map.get("flag"));

				// For example, "true" becomes "false": switch_off is shown and insertItem(false,
				// packageName) is called; the cast throws ClassCastException if the context is
				// another class.
				if (map.get("flag").toString().contains("true")) {
					((ImageView) v).setImageResource(R.drawable.switch_off);
					map.put("flag", "false");
					((JIasu_whitepkg) context).insertItem(false, map.get("packageName").toString());
				} else {
					((ImageView) v).setImageResource(R.drawable.switch_on);
					map.put("flag", "true");
					((JIasu_whitepkg) context).insertItem(true, map.get("packageName").toString());
				}
				}});

		return convertView;
	}

	class ViewHolder {
		ImageView toggle;
		ImageView white_image;
		TextView textview;
	}
}
