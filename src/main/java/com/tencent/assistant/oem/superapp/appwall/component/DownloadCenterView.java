/*
 * Builds a full-screen download-center page that shows download tasks in an expandable list and
 * keeps it in step with download and install events. The constructor inflates the list, empty view
 * and back bar, expands every group, then registers for UI events. handleUIEvent updates or
 * removes adapter items, then posts a coalesced refresh to RefreshHandler, which calls
 * notifyDataSetChanged and re-expands the groups. GroupClickConsumer swallows group clicks, so
 * groups stay open.
 */
package com.tencent.assistant.oem.superapp.appwall.component;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.widget.RelativeLayout;

import com.tencent.assistant.component.content.BaseContentLayout;
import com.tencent.assistant.component.txscrollview.TxExpandableScrollView;
import com.tencent.assistant.download.DownloadInfo;
import com.tencent.assistant.download.DownloadProxy;
import com.tencent.assistant.event.listener.UiEventListener;
import com.tencent.assistant.global.GlobalManager;
import com.tencent.assistant.localres.LocalAppInfo;
import com.tencent.assistant.oem.superapp.appwall.adapter.DownloadListAdapter;
import com.tencent.assistant.patch.PatchConfig;
import com.tencent.assistant.statistics.StatTags;
import com.tencent.assistant.statistics.StatScheduler;
import com.tencent.assistant.st.model.StatRecord;
import com.tencent.photon.PhotonViewFactory;
import com.tencent.photon.param.ParamsProvider;
import com.tencent.photon.view.IPhotonView;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

public final class DownloadCenterView extends BaseContentLayout implements UiEventListener {

	/**
	 * Package-private so RefreshHandler can notify it; stays null if the list layout fails to
	 * inflate.
	 */
	DownloadListAdapter adapter;
	private TxExpandableScrollView listView;
	/**
	 * Created during field initialization, so it binds to the Looper of the thread constructing
	 * this view, and refreshes run on that thread.
	 */
	private Handler refreshHandler = new RefreshHandler(this);

	public DownloadCenterView(final Context context, Activity parentActivity) {
		super(context, parentActivity);
		if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.hackEnabled) {
			System.out.print(AntiLazyLoad.class);
		}
		// -1 is MATCH_PARENT for both dimensions, so the page fills its parent.
		setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));
		setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
		setFocusable(false);
		// The list must exist before expandAllGroups, which reads adapter and listView, and before
		// event registration, so that incoming events find an adapter.
		initListView(parentActivity);
		expandAllGroups();
		// Each id registered here is delivered to handleUIEvent.
		GlobalManager.self().getEventController().addUIEventListener(1002, this);
		GlobalManager.self().getEventController().addUIEventListener(1003, this);
		GlobalManager.self().getEventController().addUIEventListener(1004, this);
		GlobalManager.self().getEventController().addUIEventListener(1005, this);
		GlobalManager.self().getEventController().addUIEventListener(1006, this);
		GlobalManager.self().getEventController().addUIEventListener(1007, this);
		GlobalManager.self().getEventController().addUIEventListener(1008, this);
		GlobalManager.self().getEventController().addUIEventListener(1010, this);
		GlobalManager.self().getEventController().addUIEventListener(1011, this);
		GlobalManager.self().getEventController().addUIEventListener(1009, this);
		GlobalManager.self().getEventController().addUIEventListener(1012, this);
		GlobalManager.self().getEventController().addUIEventListener(1013, this);
	}

	private void initListView(Activity parentActivity) {
		com.tencent.bugly.crashreport.crash.jni.d.c("DownloadCenter", ">>initListView");
		PhotonViewFactory viewFactory = new PhotonViewFactory();
		IPhotonView photonView = viewFactory.createViewFromXml(getContext(), "superapp/appwall/downloadcenter_listview.xml", new ParamsProvider(getContext()));
		if (photonView != null) {
			setBackgroundColor(Color.parseColor("#FFFFFFFF"));
			listView = (TxExpandableScrollView) photonView.getView();
			if (listView instanceof TxExpandableScrollView) {
				listView.setRefreshListViewListener(null);
				listView.setOnGroupClickListener(new GroupClickConsumer(this));
				Context context = getContext();
				PhotonViewFactory emptyViewFactory = new PhotonViewFactory();
				IPhotonView emptyPhotonView = emptyViewFactory.createViewFromXml(context, "superapp/appwall/downloadcenter_emptyview.xml", new ParamsProvider(context));
				RelativeLayout emptyview = (emptyPhotonView == null) ? null : ((RelativeLayout) emptyPhotonView.getView());
				adapter = new DownloadListAdapter(getContext(), listView, emptyview);
				listView.setAdapter(adapter);
				// Children are added as list, empty view, then back bar; later children draw on
				// top, so the back bar overlays the list.
				addView(listView, photonView.getParser().paramProvider.getLayoutParams());
				addView(emptyview);
				addView(DownloadCenterItem.createBackBar(getContext(), parentActivity));
			}

		}
	}

	@Override
	public final void handleUIEvent(Message msg) {
		if (msg != null) {
			String eventName = "";
			switch (msg.what) {
			case 1002:
				eventName = "UI_EVENT_APP_DOWNLOAD_START";
				break;
			case 1003:
				eventName = "UI_EVENT_APP_DOWNLOAD_DOWNLOADING";
				break;
			case 1004:
				eventName = "UI_EVENT_APP_DOWNLOAD_DOWNLOADING_START";
				break;
			case 1005:
				eventName = "UI_EVENT_APP_DOWNLOAD_PAUSE";
				break;
			case 1006:
				eventName = "UI_EVENT_APP_DOWNLOAD_SUCC";
				break;
			case 1007:
				eventName = "UI_EVENT_APP_DOWNLOAD_FAIL";
				break;
			case 1008:
				eventName = "UI_EVENT_APP_DOWNLOAD_QUEUING";
				break;
			case 1010:
				eventName = "UI_EVENT_APP_DOWNLOAD_COMPLETE";
				break;
			case 1011:
				eventName = "UI_EVENT_APP_DOWNLOAD_CONTINUE";
				break;
			case 1009:
				eventName = "UI_EVENT_APP_DOWNLOAD_DELETE";
				break;
			case 1012:
				eventName = "UI_EVENT_APP_INSTALL_SUCCESS";
			}
			com.tencent.bugly.crashreport.crash.jni.d.c("DownloadCenter", ">>handleUIEvent:" + eventName);

			DownloadInfo info;
			switch (msg.what) {
			default:
				break;
			case 1002://'\u03EA'
			case 1003://'\u03EB'
			case 1004://'\u03EC'
			case 1005://'\u03ED'
			case 1007://'\u03EF'
			case 1008://'\u03F0'
			case 1011://'\u03F3'
				// In-progress states pass isFinished as false, so refreshItem skips items of
				// download type 3.
				this.refreshItem((DownloadInfo) msg.obj, false);
				break;

			case 1006://'\u03EE'
			case 1010://'\u03F2'
				this.refreshItem((DownloadInfo) msg.obj, true);
				break;

			case 1009://'\u03F1'
				info = (DownloadInfo) msg.obj;
				adapter.removeItem(info);
				break;

			case 1012://'\u03F4'
				LocalAppInfo appInfo = (LocalAppInfo) msg.obj;
				if (appInfo != null) {
					// The install event carries the app, not the task, so the task is looked up by
					// package name and version code. A miss yields null, which refreshItem
					// ignores.
					info = DownloadProxy.getInstance().findTask(appInfo.packageName, appInfo.versionCode);
					this.refreshItem(info, true);
				}
				break;
			}
			Message m = this.refreshHandler.obtainMessage();
			m.what = 2;
			// Any pending refresh is removed before sending, so a burst of events produces a
			// single notifyDataSetChanged.
			this.refreshHandler.removeMessages(2);
			this.refreshHandler.sendMessage(m);
		}
	}

	// Items of download type 3 are only refreshed once they have finished.
	private void refreshItem(final DownloadInfo info, final boolean isFinished) {
		// Example: a type-3 item with event 1005 arrives with isFinished false and is skipped. The
		// same item with event 1006 passes true and is updated. Null info or a missing adapter is
		// ignored.
		if ((adapter != null) && ((info != null) && (isFinished || (!isFinished && info.downloadType != 3)))) {
			com.tencent.bugly.crashreport.crash.jni.d.c("DownloadCenter", ">>updateAdapter:" + info.name + ":" + info.downloadState.toString());
			adapter.updateItem(info);
			expandAllGroups();
		}
	}

	/**
	 * Called after each update so that groups added by it are shown expanded as well.
	 */
	final void expandAllGroups() {
		for (int i = 0; i < adapter.getGroupCount(); ++i) {
			listView.expandGroup(i);
		}
	}

	@Override
	public final void reportPageExposure() {
		// Builds one exposure record from the StatTags values and hands it to the shared
		// StatScheduler.
		StatRecord record = new StatRecord();
		record.channel = StatTags.tagSuffix;
		record.url = StatTags.tagPrefix;
		StatScheduler.getInstance().scheduleReport(record, 0);
	}

}
