/*
 * Shows installed apps followed by advert entries in one list that uses the ada layout. App rows
 * come from APP_bean values: the icon comes from the PackageManager, and the row also shows the
 * install path, a label chosen from that path, the name, the size, a date parsed with formatter
 * and passed to util.getTime, and a check image. Advert rows come from ImgBean values; their icon
 * loads from a URL through Picasso, and the time field shows the description instead. Positions
 * below list.size() address apps and the rest address adverts, and getCount, getItem and getView
 * all rely on that split.
 */
package com.tallania.uninstaller.adapter;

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

import com.tallania.uninstall.bean.APP_bean;
import com.tallania.uninstall.bean.ImgBean;
import com.tallania.uninstaller.util.util;
import com.belvano.jinangwengongjutwo.R;
import com.squareup.picasso.Picasso;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class Adapter_Personal_application extends BaseAdapter {
	private Context context;
	private PackageManager	pManager;
	private LayoutInflater	layoutInflater;
	private List<APP_bean>	list = null;
	/**
	 * Holds the advert entries, which are appended after the app rows. setList fills it only while
	 * it is null or empty.
	 */
	private List<ImgBean> advertList;
	
	public Adapter_Personal_application(Context context,List<APP_bean> list){
		this.context	= context;
		this.list		= list;
		layoutInflater	= LayoutInflater.from(context);
		pManager		= context.getPackageManager();
	}
	
	/**
	 * A null or empty app list leaves the current list in place. The advert list is taken only
	 * while none is held, so a later call cannot replace a non-empty advert list.
	 */
	public void setList(List<APP_bean> list, List<ImgBean> advertList){
		if(list != null && list.size() != 0){
			this.list		= list;
		}
		
		Log.e("Adapter_Personal_application", "this.advertList：" + this.advertList + "___advertList:"+advertList);
		if(advertList != null && advertList.size() != 0
				&& (this.advertList == null || this.advertList.size() == 0)){
			Log.e("Adapter_Personal_application", "为广告列表赋值");
			this.advertList = advertList;
		}
	}
	
	public List<ImgBean> getImgBeanList(){
		return this.advertList;
	}
	
	public List<APP_bean> getList(){
		return list;
	}

	@Override
	public int getCount() {
		// Adverts are counted only when the app list exists. For example, 5 apps and 2 adverts
		// give 7 rows, while a null app list gives 0 rows even when adverts are held.
		int count = 0;
		if(list != null){
			count += list.size();
			if(advertList != null){
				count += advertList.size();
			}
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		// advert rows follow the app rows
		return position < list.size() ? list.get(position) : advertList.get(position - list.size());
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder = null;
		if(view == null){
			view = layoutInflater.inflate(R.layout.ada, null);
			holder	= new ViewHolder();
			holder.icon 		= (ImageView) view.findViewById(R.id.application_icon);
			holder.title 		= (TextView) view.findViewById(R.id.go);
			holder.size 		= (TextView) view.findViewById(R.id.app_text);
			holder.checkbox 	= (TextView) view.findViewById(R.id.back);
			holder.time 		= (TextView) view.findViewById(R.id.app_time);
			holder.app_url 		= (TextView) view.findViewById(R.id.app_url);
			holder.app_type		= (TextView) view.findViewById(R.id.app_type);
			
			view.setTag(holder);
		}else{
			holder	= (ViewHolder) view.getTag();
		}
		
		// With 5 apps and 2 adverts, position 4 is the last app row, and position 5 falls to the
		// else branch and shows advert 5 - 5 = 0.
		if(position < list.size()){
			APP_bean map	= list.get(position);
			try {
				holder.icon.setImageDrawable(pManager.getApplicationIcon(map.getPackageName()));
			} catch (PackageManager.NameNotFoundException e1) {
				e1.printStackTrace();
			}
			holder.app_url.setText(map.getNamePAK());
			// Rows whose install path contains neither system directory show no type text.
			if(map.getNamePAK().toString().contains("system/priv-app")){
				holder.app_type.setText("建议保留");
			}else if(map.getNamePAK().toString().contains("system/app")){
				holder.app_type.setText("可以卸载");
			}else{
				holder.app_type.setText("");
			}
			holder.title.setText(map.getAppName());
			holder.size.setVisibility(View.VISIBLE);
			holder.size.setText(map.getSize());
			
			try {
				// The bean's date string must match formatter's pattern. If it fails to parse, the
				// exception is caught and the time text keeps the value from the previously bound
				// row.
				holder.time.setText(util.getTime(formatter.parse(map.getDate())));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			
				// isIfSelect yields a String here. The row counts as checked only when the trimmed
				// value equals "true" exactly.
				if(map.isIfSelect().trim().equals("true")){
					holder.checkbox.setBackgroundResource(R.drawable.check_on);
				}else{
					holder.checkbox.setBackgroundResource(R.drawable.check_off);
				}
		}else{
			ImgBean bean = advertList.get(position - list.size());
			// Picasso shows the loading_small placeholder until the remote icon arrives, then
			// writes into the same recycled icon view.
			Picasso.with(context).load(bean.getIconUrl()).placeholder(R.drawable.loading_small).into(holder.icon);
			holder.title.setText(bean.getTitle());
			holder.app_url.setText("");
			holder.app_type.setText("");
			// Advert rows show a download image in the check area instead of a checked or
			// unchecked state.
			holder.checkbox.setBackgroundResource(R.drawable.market_btn_download_normal);
			// Hidden for adverts; app rows make it visible again.
			holder.size.setVisibility(View.GONE);
			holder.time.setText(bean.getDescription());
		}
		
		return view;
	}

	/**
	 * Every APP_bean date must be in this pattern for its time to show. The field is static, so
	 * all adapters share one instance, and it uses the device's default locale.
	 */
	public static DateFormat formatter = new SimpleDateFormat("yyyy年 MM月 dd日",Locale.getDefault());
	
	class ViewHolder{
		ImageView	icon;
		TextView	title;
		TextView 	size;
		TextView	time;
		TextView	checkbox;
		TextView	app_url;
		TextView	app_type;
		Button		disable;
	}
}
