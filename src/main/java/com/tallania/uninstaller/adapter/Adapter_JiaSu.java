/*
 * Binds a list of maps, one per package, to rows of the ada layout. Each row shows the installed
 * app's label and icon from the PackageManager, the "CashSize" value formatted by
 * util.FormetFileSize, and a check image chosen from the "select" string. The list arrives later
 * through setList, so the adapter shows no rows until then.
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

import com.tallania.uninstaller.util.util;
import com.belvano.jinangwengongjutwo.R;

import java.util.List;
import java.util.Map;

public class Adapter_JiaSu extends BaseAdapter {
	private Context context;
	/**
	 * Each map must hold a String "packageName", an Integer "CashSize" and a String "select",
	 * because getView casts these keys directly.
	 */
	private List<Map<String, Object>> list;
	private PackageManager	packageManager;
	public Adapter_JiaSu(Context context){
		this.context = context;
		packageManager = context.getPackageManager();
	}
	
	public void setList(List<Map<String, Object>> list){
		this.list = list;
	}
	
	public List<Map<String, Object>> getList(){
		return list;
	}
	
	@Override
	public int getCount() {
		// A null list counts as zero rows, so the adapter can be attached to a list view before
		// setList is called.
		return list == null ? 0: list.size();
	}

	@Override
	public Object getItem(int pos) {
		return pos;
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		viewHolder	holder = null;
		// A recycled row already carries its holder as its tag, so the findViewById lookups run
		// only once per inflated row.
		if(view == null){
			holder	= new viewHolder();
			view	= LayoutInflater.from(context).inflate(R.layout.ada,null);
			holder.icon			= (ImageView) view.findViewById(R.id.application_icon); 
			holder.title		= (TextView) view.findViewById(R.id.go);
			holder.size			= (TextView) view.findViewById(R.id.app_text);
			holder.checkbox		= (TextView) view.findViewById(R.id.back);
			holder.time			= (TextView) view.findViewById(R.id.app_time);
			holder.app_url		= (TextView) view.findViewById(R.id.app_url);
			holder.app_type		= (TextView) view.findViewById(R.id.app_type);
			
			view.setTag(holder);
		}else{
			holder	= (viewHolder) view.getTag();
		}
		
		try {
			String packageName	= (String)list.get(position).get("packageName");
				
			int CashSize	= (Integer) list.get(position).get("CashSize");
			Log.e("获得某个进程的使用内存", "===333==="+CashSize);
			
			// If the package is not installed, getApplicationInfo throws and the outer catch skips
			// the label, icon and size updates, so those views keep whatever a recycled row last
			// showed.
			if(packageManager.getApplicationInfo(packageName, 0) != null){
				try {
					holder.title.setText(packageManager.getApplicationLabel(packageManager.getApplicationInfo(packageName, 0)));
					holder.icon.setImageDrawable(packageManager.getApplicationIcon(packageName)); 
					holder.size.setText(util.FormetFileSize(CashSize));
					
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
					
			}
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
		
		// The check image is chosen outside the try, so it is set even when the package lookup
		// fails. Any "select" string that contains "true" counts as checked.
		if(((String) list.get(position).get("select")).contains("true")){
			holder.checkbox.setBackgroundResource(R.drawable.check_on);
		}else{
			holder.checkbox.setBackgroundResource(R.drawable.check_off);
		}
		return view;
	}
	class viewHolder{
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
