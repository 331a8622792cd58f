/*
 * Handles group clicks for the download-center list by consuming each one.
 */
package com.tencent.assistant.oem.superapp.appwall.component;

import android.view.View;
import android.widget.ExpandableListView;

import com.tencent.assistant.patch.PatchConfig;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

final class GroupClickConsumer implements ExpandableListView.OnGroupClickListener {

	GroupClickConsumer(DownloadCenterView owner) {
		if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.hackEnabled) {
			System.out.print(AntiLazyLoad.class);
		}
	}

	@Override
	public final boolean onGroupClick(ExpandableListView parent, View view, int groupPosition, long id) {
		// Returning true marks the click as handled, so ExpandableListView does not toggle the
		// group, and groups opened by expandAllGroups stay expanded.
		return true;
	}

}
