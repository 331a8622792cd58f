/*
 * Keeps two lists of download tasks, those still in progress and those finished, and serves them
 * to an expandable list view as up to two groups. The constructor loads both lists from
 * DownloadProxy, builds and binds one view holder per task, and then refreshVisibility rebuilds
 * groupTypes, which maps each group position to list 0 or 1, and notifies the view. updateItem and
 * removeItem are the later entry points: they move, replace or drop an item by package name and
 * then call refreshVisibility again. getChildView rebinds the item's own retained holder, which
 * schedules a stat report and attaches a RecycleClickListener that shares the recycling flag.
 */
package com.tencent.assistant.oem.superapp.appwall.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tencent.assistant.component.txscrollview.TxImageView.ImageType;
import com.tencent.assistant.download.DownloadInfo;
import com.tencent.assistant.download.DownloadProxy;
import com.tencent.assistant.download.DownloadStatusManager.DownloadState;
import com.tencent.assistant.oem.superapp.appwall.component.DownloadCenterItem;
import com.tencent.assistant.patch.PatchConfig;
import com.tencent.assistant.statistics.StatScheduler;
import com.tencent.assistant.statistics.StatTags;
import com.tencent.assistant.st.model.StatRecord;
import com.tencent.assistant.utils.DateUtils;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class DownloadListAdapter extends BaseExpandableListAdapter {
	private static final String TAG = "DownloadCenter";

	/**
	 * Public because RecycleClickListener invalidates it after a delete tap; refreshVisibility
	 * hides it when both lists are empty and an empty view was given.
	 */
	public View listView;
    Context context;
	/**
	 * Set by RecycleClickListener while a delete is pending and cleared by the dialog listeners or
	 * right after an immediate delete; while it is set, further delete taps are ignored.
	 */
	volatile boolean recycling = false;
	private View emptyView;
	/**
	 * Tasks in a downloading state, newest first; each item carries its own view holder, whose
	 * root view is the row shown for it.
	 */
	volatile private ArrayList<DownloadItem> downloadingItems = new ArrayList<DownloadItem>();;
	volatile private ArrayList<DownloadItem> completedItems = new ArrayList<DownloadItem>();;
	
	 /**
	  * One entry per visible group, in display order: 0 stands for downloadingItems and 1 for
	  * completedItems, and only a list that is not empty gets an entry. For example, an empty
	  * downloading list and two completed tasks give [1], so group 0 shows the completed list.
	  */
	 volatile private ArrayList<Integer> groupTypes = new ArrayList<Integer>();

	public DownloadListAdapter(Context context, View listView, View emptyView) {
		if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.hackEnabled) {
			System.out.print(AntiLazyLoad.class);
		}
		this.listView = listView;
		this.context = context;
		this.emptyView = emptyView;
		
		// loadItems binds holders, which uses statManager; that field's initializer below still
		// runs before this constructor body, because Java runs all field initializers first.
		// refreshVisibility must follow so that groupTypes is filled before the view asks for
		// counts.
		this.loadItems();
		refreshVisibility();
	}
	private StatScheduler statManager = StatScheduler.getInstance();
	
	/**
	 * Tries both lists because the caller need not know which one holds the task, then rebuilds
	 * the groups.
	 */
	public synchronized void removeItem(DownloadInfo downloadInfo){    
		    com.tencent.bugly.crashreport.crash.jni.d.c(
                    TAG,
                    ">>removeItem:" + downloadInfo.name+":"+downloadInfo.downloadState.toString());
            removeFromList(0, downloadInfo);
			removeFromList(1, downloadInfo);
		
		refreshVisibility();
	}
	/**
	 * Removes only the first item whose package name matches ignoring case; listIndex 0 searches
	 * downloadingItems, 1 searches completedItems, and any other value does nothing. A null info
	 * or no match leaves the lists unchanged.
	 */
	private void removeFromList(int listIndex, final DownloadInfo downloadInfo){
		if (downloadInfo == null){
			return;
		}

		if (listIndex == 0) {
			for (int i=0;i<this.downloadingItems.size();i++) {
				if (downloadingItems.get(i).info.packageName.compareToIgnoreCase(downloadInfo.packageName) == 0) {
					this.downloadingItems.remove(i);
					break;
				}
			}
		}
		if (listIndex == 1) {
			for (int i=0;i<this.completedItems.size();i++) {
				if (completedItems.get(i).info.packageName.compareToIgnoreCase(downloadInfo.packageName) == 0) {
					this.completedItems.remove(i);
					return;
				}
			}
		}
	}
	
	/**
	 * Swaps in a new item for the first package-name match, ignoring case, and keeps the old
	 * holder so the row's view survives; the holder is not rebound here, because getChildView does
	 * that on the next draw. Returns false when info is null, nothing matches, or listIndex is
	 * neither 0 nor 1, and the caller then adds a fresh item.
	 */
	private boolean replaceItem(int listIndex, final DownloadInfo downloadInfo){
		boolean replaced = false;
		if (downloadInfo == null){
			return false;
		}

		if (listIndex == 0) {
			for (int i=0;i<this.downloadingItems.size();i++) {
				if (downloadingItems.get(i).info.packageName.compareToIgnoreCase(downloadInfo.packageName) == 0) {
					DownloadItem oldItem = downloadingItems.get(i);
					
					DownloadItem newItem = new DownloadItem();
					newItem.info = downloadInfo;
					newItem.holder = oldItem.holder;
					this.downloadingItems.set(i, newItem);
					
					replaced = true;
					break;
				}
			}
		}
		if (listIndex == 1) {
			for (int i=0;i<this.completedItems.size();i++) {
				if (completedItems.get(i).info.packageName.compareToIgnoreCase(downloadInfo.packageName) == 0) {
					DownloadItem oldItem = completedItems.get(i);
					
					DownloadItem newItem = new DownloadItem();
					newItem.info = downloadInfo;
					newItem.holder = oldItem.holder;
					this.completedItems.set(i, newItem);
					return true;
				}
			}
		}
		
		return replaced;
	}
	/**
	 * Files the task by its state: an in-progress state takes it out of completedItems and puts it
	 * in downloadingItems, and a finished state does the reverse. A task already in the target
	 * list is replaced in place; otherwise it gets a newly built and bound holder at index 0, the
	 * top. States in neither set, such as UPDATE or INSTALLING, change no list but still refresh
	 * the groups.
	 */
	public void updateItem(final DownloadInfo downloadInfo) {
		if (downloadInfo == null){
			return ;
		}

		if (downloadInfo.downloadState == DownloadState.INIT ||
				downloadInfo.downloadState == DownloadState.DOWNLOADING ||
				downloadInfo.downloadState == DownloadState.PAUSED ||
				downloadInfo.downloadState == DownloadState.FAIL ||
				downloadInfo.downloadState == DownloadState.QUEUING) {

			
			
			if (downloadInfo != null) {
			removeFromList(1, downloadInfo);
			if (!replaceItem(0, downloadInfo)){
				DownloadItem newItem = new DownloadItem();
				final DownloadCenterItem.ItemViewHolder newHolder = DownloadCenterItem.createItemViewHolder(
						context, null);			
				this.bindItem(downloadInfo, newHolder);
				
				newItem.info = downloadInfo;
				newItem.holder = newHolder;
				this.downloadingItems.add(0, newItem);
			}	
			}
		}
		if (downloadInfo.downloadState == DownloadState.COMPLETE ||
				downloadInfo.downloadState == DownloadState.INSTALLED ||
				downloadInfo.downloadState == DownloadState.UNINSTALLED) 
		{
			if (downloadInfo != null) {
			removeFromList(0, downloadInfo);
			if (!replaceItem(1, downloadInfo)){
				DownloadItem newItem = new DownloadItem();
				final DownloadCenterItem.ItemViewHolder newHolder = DownloadCenterItem.createItemViewHolder(
						context, null);			
				this.bindItem(downloadInfo, newHolder);
				
				newItem.info = downloadInfo;
				newItem.holder = newHolder;
				this.completedItems.add(0, newItem);
			}			
			}
		}
		
		refreshVisibility();
	}
	
	/**
	 * Toggles the list and empty views only when an empty view was given, then rebuilds groupTypes
	 * from the lists that are not empty and notifies the view; every list change has to end here
	 * for group positions to stay in step with the lists.
	 */
	private void refreshVisibility()
	{
		if (this.emptyView != null) {
			if (this.completedItems.isEmpty() && this.downloadingItems.isEmpty()) {
				this.listView.setVisibility(View.GONE);
				this.emptyView.setVisibility(View.VISIBLE);
			} else {
				this.listView.setVisibility(View.VISIBLE);
				this.emptyView.setVisibility(View.GONE);
			}
		}
		
		if (this.completedItems != null && this.downloadingItems != null && groupTypes != null) {
			this.groupTypes.clear();
			if (this.downloadingItems.size() != 0) {
				this.groupTypes.add(0);
			}
			if (this.completedItems.size() != 0) {
				this.groupTypes.add(1);
			}
		}
		this.notifyDataSetChanged();
	}

	/*
	 * Group ViewGroup
	 */

	@Override
	public int getGroupCount() {
		// Equals the number of non-empty lists, from 0 to 2, as of the last refreshVisibility.
		return this.groupTypes == null?0: this.groupTypes.size(); 
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		if (this.downloadingItems == null || this.completedItems == null) {
			return 0;
		}
		ArrayList list = null;
		// The position must be below groupTypes.size(), or ArrayList.get throws.
		switch (this.groupTypes.get(groupPosition)) {
		case 0:
			list = this.downloadingItems;
			break;
		case 1:
			list = this.completedItems;
			break;
		default:
			list = null;
			break;
		}
		if (list == null){
			return 0;
		}
		return list.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		if (this.downloadingItems == null || this.completedItems == null) {
			return null;
		}
		ArrayList list = null;
		switch (this.groupTypes.get(groupPosition)) {
		case 0:
			list = this.downloadingItems;
			break;
		case 1:
			list = this.completedItems;
			break;
		default:
			list = null;
			break;
		}
		return list;
	}

	@Override
	public long getGroupId(int groupPosition) {

		return groupPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {

		if (this.groupTypes == null){
			return null;
		}
		boolean isEmpty = true;	
		switch (this.groupTypes.get(groupPosition)) {
			case 0:
				isEmpty = this.downloadingItems == null || this.downloadingItems.size() == 0;
				break;
			case 1:
				isEmpty = this.completedItems == null || this.completedItems.size() == 0;
				break;
		}
		
		// An empty group gets no view; refreshVisibility keeps empty lists out of groupTypes when
		// it runs after each change.
		if (isEmpty) {
			return null;
		}

        // get group
        final DownloadCenterItem.GroupViewHolder viewHolder = DownloadCenterItem.createGroupViewHolder(context);
        if (viewHolder == null){
			return null;
		}
        final int type = this.groupTypes.get(groupPosition);
        if (viewHolder != null){
			if (type == 0) {
				String title = String.format("下载中(%d)",
						this.downloadingItems.size());
				viewHolder.titleView.setText(title);
			}
			if (1 == type) {
				String title = String.format("已下载(%d)", this.completedItems.size());
				viewHolder.titleView.setText(title);
			}
		}

        return viewHolder.rootView;
	}

	/*
	 * Child ViewGroup
	 */

	final class EndTimeComparator implements Comparator {

		private EndTimeComparator() {
			if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.hackEnabled) {
				System.out.print(AntiLazyLoad.class);
			}
		}
		
		/**
		 * Orders by downloadEndTime ascending, so after sorting the earliest-finished task comes
		 * first; a null on either side compares as -1.
		 */
		public int compare(Object obj1, Object obj2) {
			DownloadInfo item1 = (DownloadInfo) obj1;
			DownloadInfo item2 = (DownloadInfo) obj2;
			if (item1 == null || item2 == null) {
				return -1;
			}
			if (item1.downloadEndTime > item2.downloadEndTime) {
				return 1;
			}
			if (item1.downloadEndTime >= item2.downloadEndTime) {
				return 0;
			}
			return -1;
		}
	}
	final class StartTimeComparator implements Comparator {

		private StartTimeComparator() {
			if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.hackEnabled) {
				System.out.print(AntiLazyLoad.class);
			}
		}
		
		/**
		 * Orders by startTime ascending, so after sorting the earliest-started task comes first; a
		 * null on either side compares as -1.
		 */
		public int compare(Object obj1, Object obj2) {
			DownloadInfo item1 = (DownloadInfo) obj1;
			DownloadInfo item2 = (DownloadInfo) obj2;
			if (item1 == null || item2 == null) {
				return -1;
			}
			if (item1.startTime > item2.startTime) {
				return 1;
			}
			if (item1.startTime >= item2.startTime) {
				return 0;
			}
			return -1;
		}
	}

	/**
	 * Pairs a task with the view holder built for it; the holder's root view is returned as the
	 * row, so the holder is carried over whenever the task is replaced.
	 */
	final class DownloadItem {
		DownloadInfo info;
		DownloadCenterItem.ItemViewHolder holder;

		private DownloadItem() {
			if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.hackEnabled) {
				System.out.print(AntiLazyLoad.class);
			}
		}
	}
	
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		if (this.downloadingItems == null || this.completedItems == null) {
			return null;
		}
		Object target = null;
		// Returns the DownloadItem wrapper, not the DownloadInfo inside it.
		int type = this.groupTypes.get(groupPosition);
		switch (type) {
		case 0:
			target = this.downloadingItems.get(childPosition);
			break;
		case 1:
			target = this.completedItems.get(childPosition);
			break;
		}
		return target;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) 
	{
		if (this.groupTypes == null){
			return null;
		}

		// The stored holder is rebound with the real positions each time the row is drawn, so its
		// slot id reflects where the task now sits; convertView is not used, and an out-of-range
		// child yields null.
		int type = this.groupTypes.get(groupPosition);
		DownloadItem target = null;
		if (this.downloadingItems != null && this.completedItems != null) {
			if (type == 0 && childPosition >= 0 && childPosition < this.downloadingItems
					.size()) {
				target = this.downloadingItems.get(childPosition);
			}
			if (type == 1 && childPosition >= 0 && childPosition < this.completedItems.size()) {
				target = this.completedItems.get(childPosition);
			}
		}
		
		if (target != null) {
			this.bindItemView(groupPosition, childPosition, target.info, target.holder);
		}		
		
		View itemView = null;	   
	    if (target!=null){
	    	itemView = target.holder.rootView;
	    }
		
		return itemView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/*
	 * Views
	 */
	
	private void bindItem(final DownloadInfo info, final DownloadCenterItem.ItemViewHolder viewHolder) {
		// Binds as if at group 0, child 0, so a freshly built holder first reports slot id
		// 01_001_00 until getChildView rebinds it.
		bindItemView(0, 0, info, viewHolder);
	}

	private void bindItemView(int groupPosition, int childPostion, final DownloadInfo info, final DownloadCenterItem.ItemViewHolder viewHolder) {
		if (info == null) {
			return;
		}

        if (viewHolder == null || viewHolder.iconView == null || viewHolder.downloadButton == null || viewHolder.recycleButton == null) {
			return;
		}
				
		final int infoGroupPostion = groupPosition;
		final int infoChildPosition = childPostion;

        viewHolder.iconView.updateImageView(info.iconUrl, ImageType.NETWORK_IMAGE_ICON);
        viewHolder.titleView.setText(info.name);
        bindStateValue(info, viewHolder.stateView);
        bindProgressTextValue(info, viewHolder.progressTextView);
        bindProgressValue(info, viewHolder.progressBar);
        bindDate(info, viewHolder.dateView);
        viewHolder.downloadButton.setDownloadInfo(info);

		// The record copies the task's stat fields only when statInfo is present, and the task
		// model fields are added only when taskModel is also set.
		final StatRecord statRecord = new StatRecord();							
		if (info.statInfo != null) {
			statRecord.userId = info.statInfo.channelId;
			statRecord.startTime = info.appId;
			statRecord.appId = info.packageName;
				
			statRecord.status = info.versionCode;
			statRecord.errorMsg = info.statInfo.appendStatData;
			statRecord.endTime = info.apkId;
				
			statRecord.channel = info.statInfo.scene;
			statRecord.url = info.statInfo.sourceScene;
				
			statRecord.count = info.statInfo.source;
			statRecord.extra = info.statInfo.recommendId;
	
		    if (info.taskModel != null) {
                statRecord.size = info.taskModel.taskState;
                statRecord.retryCount = info.taskModel.taskProgress;
		    }
		}
		// channel and url are assigned again after the block above, so the record carries the
		// StatTags values in these two fields whether or not statInfo exists.
		statRecord.channel = StatTags.tagSuffix;
		statRecord.url = StatTags.tagPrefix;
			
		// slot id: group (two digits), child (three digits), page
		String packageName = "";
		if (info != null) {
			StringBuilder id = new StringBuilder();
			// Both positions become 1-based: group 0, child 4 gives 01_005_00; child 11 gives
			// 01_012_00; from child 99 on no padding is added, so child 149 gives 01_150_00.
			id.append(String.format("%02d", infoGroupPostion+1));
			id.append("_");
			int childIndex = infoChildPosition;
			childIndex++;
			String header = "";
			// childIndex is below 0 only for a child position under -1, and that case falls back
			// to 000.
			if (childIndex >= 0) 
			{
				if (childIndex < 10) {
					header = "00";
				} else {
					if (childIndex < 100){
						header = "0";
					}
				}
				header += childIndex;
			}
			else
			{
				header = "000";
			}
			id.append(header);
			id.append("_");
			id.append("00");
				
			packageName = id.toString();
		}
		statRecord.packageName = packageName;
		
		// A report is scheduled on every bind, so each redraw through getChildView schedules
		// another one.
		statManager.scheduleCustomReport(statRecord, 1);
			
		
        viewHolder.downloadButton.setDefaultClickListener(statRecord);
		
        // Each bind attaches a new RecycleClickListener for this task in place of the view's
        // earlier touch listener, so the delete button acts on the task last bound to this holder.
        viewHolder.recycleButton.setOnTouchListener(new RecycleClickListener(this, info));
	}
	
	/**
	 * Shows the reported speed while a task is starting, queued or running, a fixed text for
	 * failed or paused tasks, and hides the view for any other state.
	 */
	private static void bindStateValue(final DownloadInfo info, final TextView stateTv) {
		if (info == null || stateTv == null) {
			return;
		}
		
		if (info.downloadState == DownloadState.INIT ||
			info.downloadState == DownloadState.DOWNLOADING ||
			info.downloadState == DownloadState.QUEUING) {
			stateTv.setText(info.response.speed);
		} else if (info.downloadState == DownloadState.FAIL) {
			stateTv.setText("下载失败");
		} else if (info.downloadState == DownloadState.PAUSED) {
			stateTv.setText("已暂停");
		} else {
			stateTv.setVisibility(View.GONE);
		}
	}
	
	private static void bindProgressTextValue(final DownloadInfo info, final TextView progressTextTv) {
		if (info == null || progressTextTv == null) {
			return;
		}

		if (info.downloadState == DownloadState.INIT||
				info.downloadState == DownloadState.DOWNLOADING ||
				info.downloadState == DownloadState.QUEUING ||
				info.downloadState == DownloadState.FAIL ||
				info.downloadState == DownloadState.PAUSED) {
			// Sizes are in bytes and shown in MB, and the total falls back to fileSize when the
			// response has no length yet; 5242880 received of 10485760 shows 5.00/10.0MB.
			long totalSize = info.response.totalLength;
			if (totalSize == 0) { totalSize = info.fileSize; }
			progressTextTv.setText(String.format("%.2f/%.1fMB", 
					(float) info.response.receivedLength/(float)(1024*1024), 
					(float) totalSize/(float)(1024*1024)));
		} else {
			progressTextTv.setVisibility(View.GONE);
		}
	}
	
	private static void bindProgressValue(final DownloadInfo info, final ProgressBar progressBar) {
		if (info == null || progressBar == null) {
			return;
		}

		if (info.downloadState == DownloadState.INIT ||
				info.downloadState == DownloadState.DOWNLOADING ||
				info.downloadState == DownloadState.QUEUING ||
				info.downloadState == DownloadState.FAIL) {
			// The bar works in KB so byte counts fit an int: a 10485760-byte total gives a max of
			// 10240. PAUSED is not in this set, so a paused task hides its bar while its progress
			// text stays.
			progressBar.setMax((int) (info.response.totalLength/1024));
			progressBar.setProgress((int) (info.response.receivedLength/1024));
			progressBar.setVisibility(View.VISIBLE);
		} else {
			progressBar.setVisibility(View.GONE);
		}
	}
	
	private static void bindDate(final DownloadInfo info, final TextView dateTv) {
		if (info == null || dateTv == null) {
			return;
		}

		if (info.downloadState == DownloadState.COMPLETE ||
				info.downloadState == DownloadState.INSTALLED ||
				info.downloadState == DownloadState.UPDATE) {
			// Completed, installed and UPDATE tasks show how long ago the response was last
			// modified; any other state hides the date.
			dateTv.setText(DateUtils.formatRelativeTime(info.response.lastModify));
		} else {
			dateTv.setVisibility(View.GONE);
		}
	}

	// Tasks still in INIT when the list is loaded are shown as paused.
	private static void pauseIfInit(final DownloadInfo info) {
		// The state is set on the DownloadInfo object itself, so whoever else holds that object
		// sees PAUSED too.
		if (info.downloadState == DownloadState.INIT) {
			info.downloadState = DownloadState.PAUSED;
		}
	}

	/**
	 * Both lists come from separate calls to getAllDownloadInfos and each holds every task; the
	 * first pass keeps only downloading states and the second only finished ones. Each list is
	 * sorted ascending by time and every kept item is inserted at index 0, which reverses the
	 * order, so start times 1, 2, 3 end up as 3, 2, 1 with the newest first.
	 */
	private void loadItems() {
		List<DownloadInfo> startList = getAllDownloadInfos();
		List<DownloadInfo> endList = getAllDownloadInfos();
		Collections.sort(startList, new StartTimeComparator());
		Collections.sort(endList, new EndTimeComparator());
		this.downloadingItems.clear();
		this.completedItems.clear();
		for (int i = 0; i < startList.size(); i++) {
			DownloadInfo info = startList.get(i);
			DownloadItem item = new DownloadItem();
			// Runs before bindItem so an INIT task is bound and listed as PAUSED.
			pauseIfInit(info);
			// A holder is built and bound for every task, including one that the state test below
			// then drops.
			final DownloadCenterItem.ItemViewHolder holder = DownloadCenterItem.createItemViewHolder(
					context, null);
			this.bindItem(info, holder);
			item.info = info;
			item.holder = holder;
			// UPDATE tasks join the downloading group here at load time, although updateItem files
			// them in neither list.
			if (info.downloadState == DownloadState.INIT ||
					info.downloadState == DownloadState.DOWNLOADING ||
					info.downloadState == DownloadState.PAUSED ||
					info.downloadState == DownloadState.FAIL ||
					info.downloadState == DownloadState.QUEUING ||
					info.downloadState == DownloadState.UPDATE) {
				this.downloadingItems.add(0, item);
			}
		}
		for (int i = 0; i < endList.size(); i++) {
			DownloadInfo info = endList.get(i);
			DownloadItem item = new DownloadItem();
			pauseIfInit(info);
			final DownloadCenterItem.ItemViewHolder holder = DownloadCenterItem.createItemViewHolder(
					context, null);
			this.bindItem(info, holder);
			item.info = info;
			item.holder = holder;
			if (info.downloadState == DownloadState.COMPLETE ||
					info.downloadState == DownloadState.INSTALLED ||
					info.downloadState == DownloadState.UNINSTALLED) {
				this.completedItems.add(0, item);
			}
		}
	}

	/**
	 * Starts from every in-progress task and appends only finished tasks whose state is COMPLETE,
	 * INSTALLING or INSTALLED; loadItems then drops the INSTALLING ones, since neither of its
	 * state tests accepts that state.
	 */
	private static List<DownloadInfo> getAllDownloadInfos() {
		List<DownloadInfo> downloadList = DownloadProxy.getInstance().getDownloadInfoList();
		List<DownloadInfo> finishedList = DownloadProxy.getInstance().getCompletedDownloadInfoList();
		List<DownloadInfo> result = new ArrayList<DownloadInfo>(downloadList);
		for (DownloadInfo info : finishedList) {
			if (info.downloadState == DownloadState.COMPLETE ||
					info.downloadState == DownloadState.INSTALLING ||
					info.downloadState == DownloadState.INSTALLED) {
				result.add(info);
			}
		}
		return result;
	}
}
