/*
 * Drives a two-level expandable list of cleanup candidates in four fixed groups: 0 canliu, 1
 * huancun, 2 apk, and 3 the large-file types in bigfile. The parent maps supply each group's
 * "name" and "flag". Each child's selection lives in its map's "flag" or its bean's isFlag. A
 * group checkbox sets every child through getChildItem, and a child checkbox toggles one child
 * through getMap. After either click, message 1 is sent to the hosting DustbinClearActivity's
 * handler, so the host must be that activity. While a group's scan flag is true, its header shows
 * a progress bar in place of its checkbox.
 */
package com.tallania.uninstaller.adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tallania.uninstall.bean.Bean_bigfile_group;
import com.tallania.uninstaller.DustClearDetailActivity;
import com.tallania.uninstaller.DustbinClearActivity;
import com.tallania.uninstaller.util.Contact;
import com.tallania.uninstaller.util.util;
import com.belvano.jinangwengongjutwo.R;

import java.util.List;
import java.util.Map;

public class Adapter_dustClear extends BaseExpandableListAdapter {
	private Activity		instance;
	/**
	 * Holds one map per group, each with "name" and a Boolean "flag". A group's position in this
	 * list is the index every switch below uses.
	 */
	private List<Map<String, Object>>		parent;
	/**
	 * Holds one Bean_bigfile_group per large-file type for group 3. The individual files live in
	 * bigfiledetail, and their flags follow their type's flag.
	 */
	private List<Bean_bigfile_group>		bigfile;

	//垃圾文件
	private List<Map<String, Object>> apk;
	private List<Map<String, Object>> canliu;
	private List<Map<String, Object>> huancun;
	//大文件
	private List<Map<String, Object>> bigfiledetail;
	private PackageManager	packageManager;
	//加载标志
	private boolean apkflag		= false;
	private boolean canliuFlag	= false;
	private boolean huancunFlag	= false;

	public Adapter_dustClear(Activity instance,
			List<Map<String, Object>> parent,List<Map<String, Object>> apk,
			List<Map<String, Object>> canliu, List<Map<String, Object>> huancun,List<Bean_bigfile_group> bigfiletype,List<Map<String, Object>> bigfile){
		this.instance	= instance;
		this.parent		= parent;
		this.huancun	= huancun;
		this.canliu		= canliu;
		this.bigfile	= bigfiletype;
		this.bigfiledetail	= bigfile;
		
		this.apk		= apk;
		packageManager	= instance.getPackageManager();
		apkflag 		= true;
		canliuFlag		= true;
		huancunFlag 	= true;
	}

	/**
	 * Leaves every child list null, so setList must supply them before the list view asks for
	 * child counts or child views.
	 */
	public Adapter_dustClear(Activity instance,
			List<Map<String, Object>> parent) {
		this.instance	= instance;
		this.parent		= parent;
		packageManager	= instance.getPackageManager();
	}
	
	//设置某类数据是否正在进行扫描,0-canliu，1-huancun、2-apk
	public void setScanFlag(int position, boolean flag){
		switch (position) {
		case 0:
			canliuFlag	= flag;
			break;
		case 1:
			huancunFlag	= flag;
			break;
		case 2:
			apkflag		= flag;
			break;
		}
	}

	public List<Map<String, Object>> getparent(){
		return parent;
	}

	/**
	 * Toggles one child's selection and returns the value it had before the toggle, so true means
	 * the child is now deselected. Group 3 also copies the type's new flag to the matching detail
	 * files. An unknown group changes nothing and returns false.
	 */
	public boolean getMap(int groupPosition, int childPosition){
		boolean	falg	= false;
		switch (groupPosition) {
		case 0:
			falg	= (Boolean) canliu.get(childPosition).get("flag");
			if(falg){
				canliu.get(childPosition).put("flag", false);
			}else{
				canliu.get(childPosition).put("flag", true);
			}
			break;
		case 1:
			falg	= (Boolean) huancun.get(childPosition).get("flag");
			
			if(falg){
				huancun.get(childPosition).put("flag", false);
			}else{
				huancun.get(childPosition).put("flag", true);
			}
			break;
		case 2:
			falg	= (Boolean) apk.get(childPosition).get("flag");
			
			if(falg){
				apk.get(childPosition).put("flag", false);
			}else{
				apk.get(childPosition).put("flag", true);
			}
			break;
		case 3:
			falg	= bigfile.get(childPosition).isFlag();
			int length;
			if(falg){
				bigfile.get(childPosition).setFlag(false);
				length	= bigfiledetail.size();
				for(int i = 0; i < length; i ++){
					// A detail file belongs to this type when util.getbigfileId of its "apkPath"
					// equals the type's getType_int. For example, a type with id 2 updates every
					// file whose path maps to 2.
					if(bigfile.get(childPosition).getType_int() == util.getbigfileId((String) bigfiledetail.get(i).get("apkPath"))){
						bigfiledetail.get(i).put("flag", false);
					}
				}
			}else{
				bigfile.get(childPosition).setFlag(true);
				length	= bigfiledetail.size();
				for(int i = 0; i < length; i ++){
					if(bigfile.get(childPosition).getType_int() == util.getbigfileId((String) bigfiledetail.get(i).get("apkPath"))){
						bigfiledetail.get(i).put("flag", true);
					}
				}
			}
			break;
		}
		return falg;
	}

	/**
	 * Sets the same flag on every child of one group. For group 3 the type entries and the detail
	 * maps that deleting reads change.
	 */
	public void getChildItem(int position, boolean flag){
		switch (position) {
		case 0:
			for(int i = 0; i < canliu.size(); i ++){
				canliu.get(i).put("flag",flag);
			}
			break;
		case 1:
			for(int i = 0; i < huancun.size(); i ++){
				huancun.get(i).put("flag",flag);
			}
			break;
		case 2:
			for(int i = 0; i < apk.size(); i ++){
				apk.get(i).put("flag",flag);
			}
			break;
		case 3:
			for(int i = 0; i < bigfile.size(); i ++){
				bigfile.get(i).setFlag(flag);;
			}
			for(int i = 0; i < bigfiledetail.size(); i ++){
				bigfiledetail.get(i).put("flag",flag);
			}
			break;
		}
	}

	/**
	 * Stores the caller's lists themselves rather than copies, so flag changes made by this
	 * adapter are visible to the caller and to DustClearDetailActivity through Contact.
	 */
	public void setList(List<Map<String, Object>> apk, List<Map<String, Object>> canliu,List<Map<String, Object>> huancun,List<Bean_bigfile_group> bigFile_type,
			List<Map<String, Object>> bigfiledetail) {
		this.huancun 		= huancun;
		this.canliu			= canliu;
		this.apk			= apk;
		this.bigfile		= bigFile_type;
		this.bigfiledetail	= bigfiledetail;
	}

	class parentHolder {
		TextView name;
		TextView dusclear_textSwitch;
		TextView checkbox;
		ImageView imageview;
		TextView	size;
		ProgressBar dusProgress;
	}

	private class childHolder {
		TextView textview;
		TextView size;
		ImageView imageview;
		TextView checkbox;
	}

	public int getGroupCount() {
		return parent.size();
	}

	/**
	 * Group 3 counts types, not individual files. Any group index above 3 reports no children.
	 */
	public int getChildrenCount(int pos) {
		int count	= 0;
		switch (pos) {
		case 0:
			count = canliu.size();
			break;
		case 1:
			count = huancun.size();
			break;
		case 2:
			count = apk.size();
			break;
		case 3:
			count = bigfile.size();
			break;
		}
		return count;
	}

	public Object getGroup(int groupPosition) {
		return parent.get(groupPosition);
	}

	public Object getChild(int groupHead, int child) {
		return child;
	}

	public long getGroupId(int pos) {
		return pos;
	}

	public long getChildId(int pos, int childPos) {
		return childPos;
	}

	public boolean hasStableIds() {
		return false;
	}

	public View getGroupView(final int groupPosition, boolean isExpanded,
			View view, ViewGroup parentGroup) {
		// Declared final so the checkbox listener below can read and update this group's map.
		final Map<String, Object> map = parent.get(groupPosition);
		parentHolder holder = null;
		if (view == null) {
			holder = new parentHolder();
			view = instance.getLayoutInflater().inflate(R.layout.dusclear_item_parent,
					null);
			holder.name = (TextView) view.findViewById(R.id.dusclear_name);
			holder.checkbox = (TextView) view.findViewById(R.id.dusclear_check);
			holder.imageview = (ImageView) view.findViewById(R.id.dusclear_image);
			holder.dusProgress	= (ProgressBar) view.findViewById(R.id.dusadapter_progress);
			view.setTag(holder);
		} else {
			holder = (parentHolder) view.getTag();
		}
		
		// A new listener is attached on every bind because a recycled header may now belong to
		// another group. It flips the group flag, pushes the new value to all children, and then
		// notifies the activity.
		holder.checkbox.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if((Boolean)map.get("flag")){
					v.setBackgroundResource(R.drawable.check_off);
					map.put("flag", false);
					getChildItem(groupPosition, false);
				}else{
					v.setBackgroundResource(R.drawable.check_on);
					map.put("flag", true);
					getChildItem(groupPosition, true);
				}
				((DustbinClearActivity)instance).handler.sendEmptyMessage(1);
			}
		});
		
		switch (groupPosition) {
		case 0:
			holder.imageview.setImageResource(R.drawable.icon_file_canliu);
			if (canliuFlag) {
				holder.dusProgress.setVisibility(View.VISIBLE);
				holder.checkbox.setVisibility(View.GONE);
			} else {
				holder.dusProgress.setVisibility(View.GONE);
				holder.checkbox.setVisibility(View.VISIBLE);
			}
			break;
		case 1:
			holder.imageview.setImageResource(R.drawable.icon_file_huancun);
			if (huancunFlag) {
				holder.dusProgress.setVisibility(View.VISIBLE);
				holder.checkbox.setVisibility(View.GONE);
			} else {
				holder.dusProgress.setVisibility(View.GONE);
				holder.checkbox.setVisibility(View.VISIBLE);
			}
			break;
		case 2:
			holder.imageview.setImageResource(R.drawable.icon_file_apk);
			if (apkflag) {
				holder.dusProgress.setVisibility(View.VISIBLE);
				holder.checkbox.setVisibility(View.GONE);
			} else {
				holder.dusProgress.setVisibility(View.GONE);
				holder.checkbox.setVisibility(View.VISIBLE);
			}
			break;
		case 3:
			holder.imageview.setImageResource(R.drawable.bigfile);
			// Group 3 has no scan flag of its own, so its progress bar follows apkflag.
			if (apkflag) {
				holder.dusProgress.setVisibility(View.VISIBLE);
				holder.checkbox.setVisibility(View.GONE);
			} else {
				holder.dusProgress.setVisibility(View.GONE);
				holder.checkbox.setVisibility(View.VISIBLE);
			}
			break;
		}
		holder.name.setText((CharSequence) map.get("name"));
		
		// The check image is refreshed from "flag" on every bind, so changes made by child clicks
		// appear once the list redraws.
		if((Boolean)map.get("flag")){
			holder.checkbox.setBackgroundResource(R.drawable.check_on); 
		}else{
			holder.checkbox.setBackgroundResource(R.drawable.check_off);
		}
		return view;
	}

	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
			View view, ViewGroup parentGroup) {
		childHolder holder = null;
		if (view == null) {
			holder = new childHolder();
			view = instance.getLayoutInflater().inflate(R.layout.item_apkclear_child, null);
			view.setTag(holder);
			holder.imageview = (ImageView) view.findViewById(R.id.child_apkclear_icon);
			holder.textview = (TextView) view.findViewById(R.id.child_apkclear_name);
			holder.size = (TextView) view.findViewById(R.id.child_apkclear_time);
			holder.checkbox = (TextView) view.findViewById(R.id.child_apkclear_back);
		} else {
			holder = (childHolder) view.getTag();
		}
		
		final int	groupindex	= groupPosition;
		final int	childindex	= childPosition;
		
		switch (groupPosition) {
		case 0:
			final Map<String, Object> map = canliu.get(childPosition);
			
			// Canliu children keep "FilePath" and "cacheSize" as Strings and show the size as is,
			// while huancun and apk store "cacheSize" as a Long and format it.
			String	FilePath	= (String)canliu.get(childPosition).get("FilePath");
			String	canliuSize	= (String)canliu.get(childPosition).get("cacheSize");		
			holder.textview.setText("---" + FilePath);
			holder.imageview.setImageResource(R.drawable.icon_file_canliu);
			holder.size.setText(canliuSize);
			holder.size.setVisibility(View.VISIBLE);
	
			if(!(Boolean)map.get("flag")){
				holder.checkbox.setBackgroundResource(R.drawable.check_off);  
			}else{
				holder.checkbox.setBackgroundResource(R.drawable.check_on);  
			}
			
			// Removes any click listener left by an apk or large-file row that previously used
			// this recycled view.
			view.setOnClickListener(null);
			
			break;
		case 1:
			final Map<String, Object> map1 = huancun.get(childPosition);
			
			String	packageName = (String)huancun.get(childPosition).get("packageName");
			Long	cacheSize	= (Long) huancun.get(childPosition).get("cacheSize");
			

			// getinfo returns null for a package that is not installed. The label, icon and size
			// are then not updated and keep the recycled view's earlier content.
			ApplicationInfo	applicationInfo	= getinfo(packageManager,packageName);
				
			if(applicationInfo != null){
				holder.textview.setText(applicationInfo.loadLabel(packageManager));
				holder.imageview.setImageDrawable(applicationInfo.loadIcon(packageManager));
				holder.size.setText(util.FormetFileSize(cacheSize));
				holder.size.setVisibility(View.VISIBLE);
			}
			
			if(!(Boolean)map1.get("flag")){
				holder.checkbox.setBackgroundResource(R.drawable.check_off);  
			}else{
				holder.checkbox.setBackgroundResource(R.drawable.check_on);  
			}
			
			view.setOnClickListener(null);
			
			break;	
		case 2:
			final Map<String, Object> map2	= apk.get(childPosition);
			
			Long	cacheSizeAPK	= (Long) apk.get(childPosition).get("cacheSize");
			holder.textview.setText((CharSequence) apk.get(childPosition).get("APKName"));

			// The launcher icon is set first, and then util.showUninstallAPKIcon is given the
			// file's path together with the icon and name views.
			holder.imageview.setImageResource(R.drawable.ic_launcher);
			util.showUninstallAPKIcon(instance, apk.get(childPosition).get("apkPath").toString(), holder.imageview, holder.textview, null);
			
			holder.size.setVisibility(View.VISIBLE);
			holder.size.setText(util.FormetFileSize(cacheSizeAPK));

			if(!(Boolean)map2.get("flag")){
				holder.checkbox.setBackgroundResource(R.drawable.check_off);  
			}else{
				holder.checkbox.setBackgroundResource(R.drawable.check_on);  
			}
			
			
			// Tapping an apk row passes that child's "apkPath" to util.intalll.
			View.OnClickListener	listener	= new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					util.intalll(instance, apk.get(childPosition).get("apkPath").toString());
				}
			};
			view.setOnClickListener(listener);
			
			
			break;
		case 3:
			final Bean_bigfile_group	bean_bigfile_group	= bigfile.get(childPosition);

			Long	cacheSizess	= bean_bigfile_group.getCacheSize();
			bean_bigfile_group.getPath();
			
			holder.textview.setText(bean_bigfile_group.getTitle());
			holder.imageview.setImageResource(util.getResourceid(bean_bigfile_group.getType_id()));
			holder.size.setText(util.FormetFileSize(cacheSizess));

			// Tapping a type row publishes the whole bigfiledetail list through
			// Contact.setBigFileList, then opens DustClearDetailActivity with that type's type_int
			// as "bigfileType".
			view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Contact.setBigFileList(bigfiledetail);
					Intent	intent	= new Intent(instance,DustClearDetailActivity.class);
					intent.putExtra("bigfileType",Integer.valueOf(bigfile.get(childindex).getType_int()));
					instance.startActivity(intent);
				}
			});
			
			
			if(bean_bigfile_group.isFlag()){
				holder.checkbox.setBackgroundResource(R.drawable.check_on);  
			}else{
				holder.checkbox.setBackgroundResource(R.drawable.check_off); 
			}
			
			break;
		}
		
		// getMap returns the old flag, so true means the child was just deselected. In that case
		// the group flag is cleared only when the activity's getSelect(group, true) returns false.
		// Selecting any child always sets the group flag.
		holder.checkbox.setOnClickListener(new View.OnClickListener() { 
			
			@Override
			public void onClick(View v) {
				boolean flag;
				flag = getMap(groupindex, childindex);
				Log.e("点击字的checkbox", "=="+groupindex+"---"+childindex);
				if(flag){
					v.setBackgroundResource(R.drawable.check_off); 

					if(!((DustbinClearActivity)instance).getSelect(groupindex, true)){
						parent.get(groupindex).put("flag", false);
					}
				}else{
					parent.get(groupindex).put("flag", true);
					v.setBackgroundResource(R.drawable.check_on);
				}
				((DustbinClearActivity)instance).handler.sendEmptyMessage(1);
			}
		});
		
		
		return view;
	}

	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	 //关闭  
    public void onGroupCollapsed(int groupPosition)   
    {  
       super.onGroupCollapsed(groupPosition);  
       Log.e("onGroupCollapsed", "onGroupCollapsed" + groupPosition);  
    }  
  
    //展开  
    public void onGroupExpanded(int groupPosition) {  
       super.onGroupExpanded(groupPosition);  
       Log.e("onGroupExpanded", "onGroupExpanded" + groupPosition);  
    }
    
    /**
     * Turns the NameNotFoundException into a null result, so callers must check for null instead
     * of catching.
     */
    private ApplicationInfo getinfo(PackageManager packageManager, String packageName) {
    	ApplicationInfo	applicationInfo	= null;
		try {
			applicationInfo	= packageManager.getApplicationInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return applicationInfo;
	}
	
}
