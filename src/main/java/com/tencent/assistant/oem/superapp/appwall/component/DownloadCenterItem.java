/*
 * Provides the base type for download-center list entries, plus static factories that inflate the
 * row, group header and back-bar layouts from Photon XML. Each factory inflates one layout with a
 * new PhotonViewFactory and finds child views by id through the parser's views map. The holders
 * expose those views as public fields for an adapter to fill. createBackBar also binds its back
 * button to a BackClickListener for the given activity.
 */
package com.tencent.assistant.oem.superapp.appwall.component;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.assistant.component.DownloadButton;
import com.tencent.assistant.component.txscrollview.TxImageView;
import com.tencent.assistant.install.InstallResult;
import com.tencent.assistant.patch.PatchConfig;
import com.tencent.photon.PhotonViewFactory;
import com.tencent.photon.param.AbsListLayoutParams;
import com.tencent.photon.param.ParamsProvider;
import com.tencent.photon.view.IPhotonView;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

/**
 * Base for download-center rows, carrying a label, size and time.
 */
public abstract class DownloadCenterItem {

	/**
	 * Row data set by the three-argument constructor; the no-argument constructor leaves them null
	 * and zero.
	 */
	public String label;
	public long size;
	public long time;

	public DownloadCenterItem(String label, long size, long time) {
		if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.hackEnabled) {
			System.out.print(AntiLazyLoad.class);
		}
		this.label = label;
		this.time = time;
		this.size = size;
	}
	
	public DownloadCenterItem() {
		if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.hackEnabled) {
			System.out.print(AntiLazyLoad.class);
		}
	}
	
	/**
	 * Returns null when inflation yields no view. If any lookup or cast throws, the stack trace is
	 * printed and the holder is returned with only the fields assigned before the failure, so
	 * callers may see null views. The method is synchronized on the class, so concurrent calls
	 * inflate one at a time.
	 */
	public static synchronized ItemViewHolder createItemViewHolder(Context context, View view) {
		ItemViewHolder holder = new ItemViewHolder();
		PhotonViewFactory viewFactory = new PhotonViewFactory();
		IPhotonView photonView = viewFactory.createViewFromXml(context, "superapp/appwall/downloadcenter_item.xml",
				new AbsListLayoutParams(context));
		if ((photonView == null) || (photonView.getView() == null)) {
			holder = null;
		} else {
			try {
				holder.rootView = photonView.getView();
				// Each id is looked up and cast in turn; an id that resolves to no view, or to a
				// view of another type, throws and lands in the catch below.
				holder.titleView = (TextView) photonView.getParser().views.get("title").getView();
				holder.iconView = (TxImageView) photonView.getParser().views.get("icon").getView();
				holder.recycleButton = (ImageButton) photonView.getParser().views.get("recycle").getView();
				holder.stateView = (TextView) photonView.getParser().views.get("state").getView();
				holder.progressTextView = (TextView) photonView.getParser().views.get("progresstext").getView();
				holder.dateView = (TextView) photonView.getParser().views.get("date").getView();
				holder.downloadButton = (DownloadButton) photonView.getParser().views.get("download").getView();
				holder.progressBar = (ProgressBar) photonView.getParser().views.get("progress").getView();
				photonView.getParser().views.get("line").getView();

			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return holder;
	}

	/**
	 * Uses the same pattern as createItemViewHolder for the group header: null when inflation
	 * fails, and a holder without a title if the lookup throws.
	 */
	public static GroupViewHolder createGroupViewHolder(Context context) {
		GroupViewHolder holder = new GroupViewHolder();
		PhotonViewFactory viewFactory = new PhotonViewFactory();
		IPhotonView photonView = viewFactory.createViewFromXml(context, "superapp/appwall/downloadcenter_group.xml",
				new AbsListLayoutParams(context));
		if ((photonView == null) || (photonView.getView() == null)) {
			holder = null;
		} else {
			try {
				holder.rootView = (RelativeLayout) photonView.getView();
				holder.titleView = (TextView) photonView.getParser().views.get("title").getView();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return holder;
	}

	/**
	 * Returns the inflated bar, or null if inflation failed. The button is nested, so it is found
	 * through the parser of the "backbar" view rather than the root parser. If that lookup throws,
	 * the bar is still returned, without a click listener.
	 */
	public static RelativeLayout createBackBar(Context context, Activity parentActivity) {
		PhotonViewFactory viewFactory = new PhotonViewFactory();
		IPhotonView photonView = viewFactory.createViewFromXml(context, "superapp/appwall/downloadcenter_backbar.xml",
				new ParamsProvider(context));
		if ((photonView == null) || (photonView.getView() == null)) {
			return null;
		}
		try {
			((ImageButton) photonView.getParser().views.get("backbar").getParser().views.get("backbtn").getView())
					.setOnClickListener(new BackClickListener(parentActivity));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return (RelativeLayout) photonView.getView();
	}

	/**
	 * Each concrete entry supplies its own install result.
	 */
	public abstract InstallResult getInstaller();

	public static final class GroupViewHolder {

		public TextView titleView;
		public RelativeLayout rootView;

		public GroupViewHolder() {
			if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.hackEnabled) {
				System.out.print(AntiLazyLoad.class);
			}
		}
	}

	/**
	 * Holds the views of one download row; any field may be null if createItemViewHolder stopped
	 * partway.
	 */
	public static final class ItemViewHolder {

		public ImageButton recycleButton;
		public TextView stateView;
		public TxImageView iconView;
		public TextView dateView;
		public ProgressBar progressBar;
		public DownloadButton downloadButton;
		public TextView titleView;
		public TextView progressTextView;
		public View rootView;

		public ItemViewHolder() {
			if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.hackEnabled) {
				System.out.print(AntiLazyLoad.class);
			}
		}

	}

}
