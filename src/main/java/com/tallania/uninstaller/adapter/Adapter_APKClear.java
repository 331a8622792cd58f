/*
 * Feeds an ExpandableListView with groups of package names: each group label comes from parent,
 * and its package names come from the matching entry in child. How a group row looks depends on
 * how many packages the group holds. With none, it shows a download entry read from a string-array
 * resource. With one, it shows that app's own label and icon. With two or more, it shows a
 * combined icon and the group expands into one row per package. Package details are looked up
 * through the activity's PackageManager on every bind, and listString marks which child rows
 * appear checked.
 */
package com.tallania.uninstaller.adapter;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallania.uninstaller.util.util;
import com.belvano.jinangwengongjutwo.R;

import java.io.File;
import java.util.List;

public class Adapter_APKClear extends BaseExpandableListAdapter {
	private Activity instance;
	/**
	 * Group labels, indexed in step with child: position n of parent labels the package list at
	 * position n of child.
	 */
	private List<String> parent;
	private List<List<String>> child;
	private PackageManager packageManager;
	/**
	 * Package names whose child rows show check_on; null means every row shows check_off.
	 */
	private List<String> listString;
	/**
	 * Comma-separated entries indexed by group position, read only for groups with an empty
	 * package list.
	 */
	public String[] dowbUri;

	public Adapter_APKClear(Activity instance, List<String> parent,
			List<List<String>> child) {
		super();
		this.instance = instance;
		this.parent = parent;
		this.child = child;
		packageManager = instance.getPackageManager();
		// Loaded once here, so its entries must line up with the group positions of every list
		// later passed to setList.
		dowbUri = instance.getResources().getStringArray(R.array.apkClear_download);
	}

	/**
	 * Replaces both lists by reference. getGroupView indexes child by each group position, so
	 * child needs at least as many entries as parent. Neither setList calls notifyDataSetChanged
	 * itself.
	 */
	public void setList(List<String> parent, List<List<String>> child) {
		this.parent = parent;
		this.child = child;

	}

	/**
	 * Keeps the caller's list reference, so later changes to it show up on the next child bind.
	 */
	public void setList(List<String> tempString) {
		this.listString = tempString;
	}

	@Override
	public int getGroupCount() {
		int i = parent.size();
		return i;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Groups with zero or one package report no children and cannot expand. For example, size
		// 1 gives 0 and size 3 gives 3.
		int j = child.get(groupPosition).size() <= 1 ? 0
				: child.get(groupPosition).size();
		return j;
	}

	@Override
	public Object getGroup(int groupPosition) {

		return parent.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {

		return child.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {

		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {

		return childPosition;
	}

	@Override
	public boolean hasStableIds() {

		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		parentHolder holder = null;
		// The holder is created only with a newly inflated view and is reused from the tag on
		// recycled views.
		if (convertView == null) {
			holder = new parentHolder();
			convertView = instance.getLayoutInflater().inflate(R.layout.ada,
					null);
			holder.imageview = (ImageView) convertView
					.findViewById(R.id.application_icon);
			holder.name = (TextView) convertView.findViewById(R.id.go);
			holder.size = (TextView) convertView.findViewById(R.id.app_time);
			holder.checkbox = (TextView) convertView.findViewById(R.id.back);
			holder.disable = (Button) convertView.findViewById(R.id.disable);
			// The disable button is hidden on every group row this adapter builds.
			holder.disable.setVisibility(View.GONE);
			convertView.setTag(holder);

		} else {
			holder = (parentHolder) convertView.getTag();
		}
		holder.imageview.setBackgroundResource(R.drawable.folder_bg);

		// An empty child list makes every group bind return a null view.
		if (child.size() == 0) {
			convertView = null;
		} else {

			switch (child.get(groupPosition).size()) {
			case 0:
				int tempGroup = groupPosition;
				// Needs dowbUri to have an entry at groupPosition with at least four
				// comma-separated fields, since strings[3] is shown.
				String[] strings = dowbUri[tempGroup].split(",");
				holder.name.setText(this.parent.get(groupPosition));
				holder.size.setText(strings[3]);
				holder.imageview.setImageResource(R.drawable.folder_add);
				holder.imageview.setBackgroundColor(0);
				holder.checkbox.setVisibility(View.GONE);
				break;
			case 1:
				String packageNAme = child.get(groupPosition).get(0);
				ApplicationInfo info = getinfo(packageManager, packageNAme);
				if (info != null) {
					holder.name.setText(info.loadLabel(packageManager));
					holder.imageview.setImageDrawable(info.loadIcon(packageManager));
				} else {
					holder.name.setText(this.parent.get(groupPosition));
					holder.imageview.setImageResource(R.drawable.logo5);
				}
				holder.size.setText("您安装的应用为正品！");
				holder.checkbox.setVisibility(View.GONE);
				holder.imageview.setBackgroundColor(0);
				break;
			default:
				// Here the group size is at least two, so this equals the size of the group's
				// package list.
				int getChildrenCount = getChildrenCount(groupPosition);
				Drawable[] drawable = new Drawable[getChildrenCount];
				for (int i = 0; i < getChildrenCount; i++) {
					String packageName = child.get(groupPosition).get(i);
					ApplicationInfo info1 = getinfo(packageManager, packageName);
					//防止出错;
					try{
						drawable[i] = info1.loadIcon(packageManager);
					}catch (Exception e) {
						drawable[i] = instance.getResources().getDrawable(R.drawable.logo5);
					}
				}
				holder.name.setText(this.parent.get(groupPosition));
				holder.size.setText("同类应用有很多，快去整理吧");
				holder.imageview.setImageBitmap(util.newBitmap(drawable));
				holder.checkbox.setVisibility(View.VISIBLE);
				 holder.checkbox.setBackgroundResource(R.drawable.privacy_history_down_arrow);
				// Replaces the default down arrow set just above, so the arrow shows whether the
				// group is currently expanded.
				if (isExpanded) {
					holder.checkbox.setBackgroundResource(R.drawable.privacy_history_up_arrow);
				} else {
					holder.checkbox.setBackgroundResource(R.drawable.privacy_history_down_arrow);

				}
				LayoutParams lp = holder.checkbox.getLayoutParams();
				lp.width = 26;
				lp.height = 11;
				break;
			}
		}

		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		int childrenCount = getChildrenCount(groupPosition);
		// Groups with fewer than two packages never expand, so this branch returns no view.
		if (childrenCount <= 0) {
			return null;
		} else {
			String thisChildString = child.get(groupPosition).get(childPosition);
			childHolder childHolder = null;
			if (convertView == null) {
				childHolder = new childHolder();
				convertView = instance.getLayoutInflater().inflate(
						R.layout.item_apkclear_child, null);
				convertView.setTag(childHolder);
			} else {
				childHolder = (childHolder) convertView.getTag();
			}

			// These lookups run on every bind, including for recycled views whose holder came from
			// the tag.
			childHolder.imageview = (ImageView) convertView
					.findViewById(R.id.child_apkclear_icon);
			childHolder.textview = (TextView) convertView
					.findViewById(R.id.child_apkclear_name);
			childHolder.size = (TextView) convertView
					.findViewById(R.id.child_apkclear_time);
			childHolder.checkbox = (TextView) convertView
					.findViewById(R.id.child_apkclear_back);

			if (listString != null && listString.contains(thisChildString)) {
				childHolder.checkbox
						.setBackgroundResource(R.drawable.check_on);
			} else {
				childHolder.checkbox
						.setBackgroundResource(R.drawable.check_off);
			}
			ApplicationInfo info = getinfo(packageManager, thisChildString);
			Log.e("输出每一项的applicationinfo", "info---" + info);
			// When the package lookup fails, the label, icon and size views are left as they were.
			if (info != null) {
				childHolder.textview.setText(info.loadLabel(packageManager));
				childHolder.imageview.setImageDrawable(info
						.loadIcon(packageManager));
				// The size shown is the byte length of the file at publicSourceDir, formatted by
				// util.FormetFileSize.
				childHolder.size.setText(util.FormetFileSize(new File(
						info.publicSourceDir).length()));
			}
			return convertView;

		}

	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {

		return true;
	}

	/**
	 * @category 当树的分组被合上以后的状态回调
	 */
	@Override
	public void onGroupCollapsed(int groupPosition) {
		super.onGroupCollapsed(groupPosition);
		Log.e("onGroupCollapsed", "onGroupCollapsed" + groupPosition);
	}

	/**
	 * @category 当树的分组被展开以后的状态回调
	 */
	@Override
	public void onGroupExpanded(int groupPosition) {
		super.onGroupExpanded(groupPosition);
		Log.e("onGroupExpanded", "onGroupExpanded" + groupPosition);
	}

	private class childHolder {
		ImageView imageview;
		TextView textview;
		TextView size;
		TextView checkbox;
	}

	class parentHolder {
		ImageView imageview;
		TextView name;
		TextView size;
		TextView checkbox;
		Button disable;
	}

	/**
	 * Returns null when the package is not installed. Flag 0 asks for no extra metadata.
	 */
	private ApplicationInfo getinfo(PackageManager packageManager,
			String packageName) {
		ApplicationInfo info = null;
		try {
			info = packageManager.getApplicationInfo(packageName, 0);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return info;

	}

}
