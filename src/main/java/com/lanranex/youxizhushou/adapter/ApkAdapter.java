/*
 * Shows Resolve entries as rows with an icon and a label. Each icon is loaded from its Img URL by
 * the shared Universal Image Loader, with a gray placeholder while loading and with both memory
 * and disk caching. Rows are recycled through a Holder stored in each view's tag. changeData swaps
 * the list and refreshes the view, while setApps swaps it without refreshing.
 */
package com.lanranex.youxizhushou.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanranex.youxizhushou.R;
import com.lanranex.youxizhushou.bean.Resolve;

import java.util.List;

public class ApkAdapter extends BaseAdapter {

	Context context;
	LayoutInflater inflater;
	List<Resolve> apps;
	PackageManager manager;
	private ImageLoader loader = ImageLoader.getInstance();
	
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
	.showImageOnLoading(R.drawable.icon_default_gray_72)
	.cacheInMemory(true).cacheOnDisc(true).build();

	public ApkAdapter(Context context, List<Resolve> appList) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.apps = appList;
		this.manager = context.getPackageManager();
	}
	public void changeData(List<Resolve> list){
		this.apps = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the adapter can be built before any data arrives.
		return apps == null ? 0 : apps.size();
	}

	@Override
	public Resolve getItem(int position) {
		return apps.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// A new layout is inflated only when no recycled view is passed in; otherwise the views
		// are taken from the cached Holder.
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.quyu_apk_adapter_layout, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.apk_adImV_Id);
			holder.lable = (TextView) convertView.findViewById(R.id.apk_adTexV_Id);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		Resolve info = getItem(position);
		loader.displayImage(info.Img, holder.icon, options);
		holder.lable.setText(info.PName);
		return convertView;

	}

	static class Holder {
		ImageView icon;
		TextView lable;
	}

	public List<Resolve> getApps() {
		return apps;
	}
	
	public void setApps(List<Resolve> apps) {
		this.apps = apps;
	}
}
