package com.tallania.uninstaller.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 卸载界面的两页：用户应用和系统应用的列表
 */
public class Adapter_Uninstall extends PagerAdapter {
	private Context context;
	private List<View> list = new ArrayList<View>();

	public Adapter_Uninstall(Context context) {
		this.context = context;
	}

	public Adapter_Uninstall(Context context, List<View> list) {
		this.context = context;
		this.list = list;
	}

	public void setList(List<View> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(list.get(position));
		return list.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
