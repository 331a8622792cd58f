package com.lanranex.youxizhushou.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanranex.youxizhushou.bean.Resolve;

import java.util.List;

/**
 * One full-size picture for each Resolve, loaded from its Proicon url.
 */
public class YouXiTuAdapter extends PagerAdapter {
	private Context context;
	private List<Resolve> list;
	private ImageLoader loader = ImageLoader.getInstance();

	public YouXiTuAdapter(Context context, List<Resolve> list) {
		this.context = context;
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
		ImageView imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		loader.displayImage(list.get(position).Proicon, imageView);
		container.addView(imageView);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
