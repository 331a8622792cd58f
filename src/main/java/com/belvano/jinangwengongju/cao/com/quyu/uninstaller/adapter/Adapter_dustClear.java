/*
 * Backs an expandable list with three groups at fixed positions: 0 uses canliu, 1 uses huancun and
 * 2 uses apk, while the group headers come from the parent maps ("name" and a Boolean "flag").
 * Tapping a group's box flips that group's flag, writes the same state as a "true"/"false" string
 * into every child map of the group, and then sends message 1 to DustbinClearActivity's handler.
 * Child rows read their "flag" through toString, so they accept either form. setList swaps the
 * three child lists but keeps the parent list.
 */
package com.belvano.jinangwengongju.cao.com.quyu.uninstaller.adapter;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvano.jinangwengongju.cao.com.quyu.uninstaller.DustbinClearActivity;
import com.tallania.uninstaller.util.util;
import com.belvano.jinangwengongjutwo.R;

import java.util.List;
import java.util.Map;

public class Adapter_dustClear extends BaseExpandableListAdapter {
	
/***分组数据*****/
	private List<Map<String, Object>> parent;
	/****apk数据**************/
	private List<Map<String, Object>> apk;
	/******程序缓存******************/
	private List<Map<String, Object>> huancun;
	/**
	 * ***残留**********
	 * ******/
	private List<Map<String, Object>> canliu;
	/**
	 * Must be a DustbinClearActivity, because the group click handler casts it to reach its
	 * handler.
	 */
	private Activity instance;

	private PackageManager packageManager;

	/*
	 * ***构造方法****
	 */
	public Adapter_dustClear(Activity instance, List<Map<String, Object>> parent,
			List<Map<String, Object>> apk, List<Map<String, Object>> canliu,
			List<Map<String, Object>> huancun) {
		this.instance = instance;
		this.parent = parent;
		this.huancun = huancun;
		this.canliu = canliu;
		this.apk = apk;
		packageManager = instance.getPackageManager();

	}
	
  public List<Map<String, Object>> getparent(){
	  return parent;
  }
	/*
	 * ********得到其中的一项对象*************
	 */
	  
	public Map<String, Object> getMap(int groupPostion,int childposition){
		 Map<String, Object> map = null;
		 switch (groupPostion) {
		case 0:
			map=canliu.get(childposition);
			break;
        case 1:
        	map=huancun.get(childposition);
			
			break;
        case 2:
         	map=apk.get(childposition);
			break;
		}
		return map;
		 
	 }
	  
	/**
	 * Returns the live list rather than a copy, so putting values into its maps changes what the
	 * adapter draws on the next bind.
	 */
	public List<Map<String, Object>> getChildItem(int groupPostion){
		 List<Map<String, Object>> maplist = null;
		 switch (groupPostion) {
		case 0:
			
			maplist=canliu;
			break;
        case 1:
			maplist=huancun;
			
			break;
        case 2:
        	maplist=apk;
			break;
		}
		return maplist;
		 
	 }
	
	/**********用于刷新list数据*************
	 * **/
	public void setList(List<Map<String, Object>> apk,
			List<Map<String, Object>> canliu, List<Map<String, Object>> huancun){
		this.huancun = huancun;
		this.canliu = canliu;
		this.apk = apk;
	}
	/**
	 * *****获取父数据的个数
	 **********/
	
	@Override
	public int getGroupCount() {
		// The group count comes only from parent. getChildrenCount gives 0 for any group position
		// beyond 2.
		return parent.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		int i=0;
		switch (groupPosition) {
		case 0:
			i=canliu.size();
			break;
        case 1:
			i=huancun.size();
			break;
        case 2:
         	i=apk.size();
			break;
		}
		return i;
	}

	@Override
	public Object getGroup(int groupPosition) {
		 //按分组位置取出其中一个位置对象
		return parent.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public long getGroupId(int groupPosition) {
		//按分组位置返回分组对象ID
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		// Group and child ids are plain positions, so they are not stable.
		return false;
	}

	@Override
	// 填充分组布局时所使用的适配器
	public View getGroupView(final int groupPosition, boolean isExpanded,
			View convertView, final ViewGroup parent) {
		
		
		// this.parent is used because the method parameter named parent is the ViewGroup and hides
		// the field.
		final Map<String,Object>map=this.parent.get(groupPosition);
		parentHolder holder;
		if (convertView == null) {
			holder=new parentHolder();
			convertView = instance.getLayoutInflater().inflate(
					R.layout.dusclear_item_parent, null);
			
			holder.name=(TextView)convertView.findViewById(R.id.dusclear_name);
			holder.checkbox=(TextView)convertView.findViewById(R.id.dusclear_check);
			holder.imageview=(ImageView)convertView.findViewById(R.id.dusclear_image);
			convertView.setTag(holder);
		}
		else{
	     holder=(parentHolder)convertView.getTag();
		}
		// The listener is set again on every bind so that it captures this call's map and
		// groupPosition. A recycled header therefore never acts on its old group.
		holder.checkbox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The group flag is unboxed as a Boolean. For example, if it is true it becomes
				// false, the box shows off, and each child's flag becomes "false".
				if ((Boolean)map.get("flag")) {
						v.setBackgroundResource(R.drawable.check_off);
						map.put("flag", false);
						List<Map<String, Object>>map=getChildItem(groupPosition);
						for(int i=0;i<map.size();i++){
						map.get(i).put("flag", "false");
						}
				}
				else {
					v.setBackgroundResource(R.drawable.check_on);
					map.put("flag", true);
					List<Map<String, Object>>map=getChildItem(groupPosition);
					for(int i=0;i<map.size();i++){
					map.get(i).put("flag", "true");
					}
				}
				((DustbinClearActivity)instance).handler.sendEmptyMessage(1);
			}
		});
		
		
		// 按分组设置对应的图标
		switch (groupPosition) {
		case 0:
			
			holder.imageview.setImageResource(R.drawable.icon_file_canliu);
			break;
        case 1:
        	
			holder.imageview.setImageResource(R.drawable.icon_file_huancun);
			break;
        case 2:
        	holder.imageview.setImageResource(R.drawable.icon_file_apk);
			break;
		}
		
		holder.name.setText((CharSequence)map.get("name"));
		
		// The header box is drawn from the flag at bind time, so it matches after a scroll or a
		// redraw.
		if((Boolean)map.get("flag")){
			holder.checkbox.setBackgroundResource(R.drawable.check_on);	
		}
		else{
			holder.checkbox.setBackgroundResource(R.drawable.check_off);
		}
		
		return convertView;
	}
	
	// 填充子条目时所适配的控件
	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		 childHolder holder;
		if (convertView == null) {
			holder=new childHolder();
			convertView = instance.getLayoutInflater().inflate(
					R.layout.item_apkclear_child, null);
			convertView.setTag(holder);
			holder.imageview=(ImageView)convertView.findViewById(R.id.child_apkclear_icon);
		    holder.textview=(TextView)convertView.findViewById(R.id.child_apkclear_name);
		    holder.size=(TextView)convertView.findViewById(R.id.child_apkclear_time);
		    holder.checkbox=(TextView)convertView.findViewById(R.id.child_apkclear_back);
		}
		else{
			holder=(childHolder)convertView.getTag();
		}
		 Map<String, Object>map=null;
		 switch (groupPosition) {
		case 0:
			{
			map=canliu.get(childPosition);
			// canliu maps hold "FilePath" and "cacheSize" as Strings. The size is shown as it is
			// and the path gets a "---" prefix.
			String FilePath=(String)canliu.get(childPosition).get("FilePath");
			String canliuSize=(String)canliu.get(childPosition).get("cacheSize");
			holder.textview.setText("---"+FilePath);
			holder.imageview.setImageResource(R.drawable.icon_file_canliu);
			holder.size.setText(canliuSize);
			
			break;
			
			}
        case 1:
		{
			map=huancun.get(childPosition);
			String packageName=(String)huancun.get(childPosition).get("packageName");
			// huancun maps hold "cacheSize" as a Long, which is formatted by util.FormetFileSize.
			// If getinfo returns null, the text, icon and size are not set and keep the recycled
			// row's content.
			Long sizeList=(Long)huancun.get(childPosition).get("cacheSize");
			ApplicationInfo info=getinfo(packageManager, packageName);
			if(info!=null){
			holder.textview.setText(info.loadLabel(packageManager));
			holder.imageview.setImageDrawable(info.loadIcon(packageManager));
			holder.size.setText(util.FormetFileSize(sizeList.longValue()));}
			break;
			
			}
        case 2:
		{
			map=apk.get(childPosition);
			Long cacheSize=(Long)apk.get(childPosition).get("cacheSize");
			holder.textview.setText((CharSequence)apk.get(childPosition).get("APKName"));
			// The launcher icon is set first as a default. util.showUninstallAPKIcon then receives
			// the APK path together with the icon and name views.
			holder.imageview.setImageResource(com.lanranex.youxizhushou.R.drawable.ic_launcher);
			util.showUninstallAPKIcon(instance,apk.get(childPosition).get("apkPath").toString(), 
					holder.imageview,holder.textview,null);
			holder.size.setText(util.FormetFileSize(cacheSize.longValue()));
			
			break;
			
			}
		}
		// Matching on "false" covers both a Boolean false and the string "false". Any other value,
		// such as "true" or Boolean.TRUE, shows the on box.
		if(map.get("flag").toString().contains("false")){
			holder.checkbox.setBackgroundResource(R.drawable.check_off);
		}else{
			holder.checkbox.setBackgroundResource(R.drawable.check_on);
		}
		
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public void onGroupCollapsed(int groupPosition) {
		super.onGroupCollapsed(groupPosition);
		Log.e("onGroupCollapsed", "onGroupCollapsed" + groupPosition);
	}

	@Override
	public void onGroupExpanded(int groupPosition) {
		super.onGroupExpanded(groupPosition);
		Log.e("onGroupExpanded", "onGroupExpanded" + groupPosition);
	}

	/**
	 * Returns null instead of throwing when the package is not installed.
	 */
	private ApplicationInfo getinfo(PackageManager packageManager,
			String packageName) {
		ApplicationInfo info=null;
		try {
			info=packageManager.getApplicationInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return info;
	}
	
		class parentHolder{
		TextView checkbox;
		ImageView imageview;
		TextView name;
		TextView size;
}
		private class childHolder{
			TextView checkbox;
			ImageView imageview;
			TextView textview;
			TextView size;
		}
}
