/*
 * Shows a whitelist row for each map, using the map's "packageName", "APPName" and "flag" keys.
 * The row icon is the installed app's icon, or the launcher icon when the package lookup fails.
 * Tapping the toggle flips the map's flag to the string "true" or "false" and calls insertItem on
 * the context, so that context must be a JIasu_whitepkg activity.
 */
package com.belvano.jinangwengongju.cao.com.quyu.uninstaller.adapter;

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

import com.belvano.jinangwengongju.cao.com.quyu.uninstaller.JIasu_whitepkg;
import com.belvano.jinangwengongjutwo.R;

import java.util.List;
import java.util.Map;

public class Adapter_whitePkg extends BaseAdapter{
	private List<Map<String, Object>>list;
	private Context context;
	public Adapter_whitePkg(Context context,List<Map<String, Object>> list){
		this.context=context;
		this.list=list;
	}
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Map<String, Object>map=list.get(position);
		ViewHolder viewHolder;
		ApplicationInfo info=null;
		if(convertView==null){
			viewHolder=new ViewHolder();
			convertView=LayoutInflater.from(context).inflate(R.layout.item_jiasu_whitepkg, null);
			convertView.setTag(viewHolder);
			viewHolder.textview=(TextView)convertView.findViewById(R.id.white_title);
			viewHolder.toggle=(ImageView)convertView.findViewById(R.id.white_toggle);
			viewHolder.white_image=(ImageView)convertView.findViewById(R.id.white_image);
		}
		else{
			viewHolder=(ViewHolder)convertView.getTag();
		}
		try {
		     
		    	// On NameNotFoundException, info stays null and the fallback icon is used below.
		    	info = context.getPackageManager().getApplicationInfo((String)map.get("packageName"), 0);
		
			} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			}
		   if(info!=null)
		   viewHolder.white_image.setImageDrawable(info.loadIcon(context.getPackageManager()));
		   else
		   viewHolder.white_image.setImageDrawable(context.getResources().getDrawable(com.lanranex.youxizhushou.R.drawable.ic_launcher));
		  viewHolder.textview.setText((CharSequence)map.get("APPName"));
		  // The flag is matched through toString with contains, so Boolean true and "true" both
		  // show the switch as on.
		  if(map.get("flag").toString().contains("true")){
			  viewHolder.toggle.setImageResource(R.drawable.switch_on);
		  }
		  else{
			  viewHolder.toggle.setImageResource(R.drawable.switch_off);
		  }
		   // The listener is bound again on every getView so that it captures this position's map,
		   // not the map from a recycled row.
		   viewHolder.toggle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.e("adapter中输出magp的值", "=="+map.get("flag"));
				if(map.get("flag").toString().contains("true")){
					((ImageView)v).setImageResource(R.drawable.switch_off);
				     // The map inside the adapter's list is changed in place before insertItem
				     // runs, so later rebinds show the new state. For example, "true" becomes
				     // "false" and insertItem receives false with the package name.
				     map.put("flag", "false");
				     ((JIasu_whitepkg)context).insertItem(false,map.get("packageName").toString());
				}
				else{
					((ImageView)v).setImageResource(R.drawable.switch_on);
					 map.put("flag", "true");
					 ((JIasu_whitepkg)context).insertItem(true,map.get("packageName").toString());
				}
			}
		});
		return convertView;
		
	}
	
	 class ViewHolder{
		TextView textview;
		ImageView white_image;
		ImageView toggle;
		
	}

}
