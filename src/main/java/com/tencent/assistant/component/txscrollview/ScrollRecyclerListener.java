/*
 * TxExpandableScrollView.setAdapter installs this on the list; the constructor receives that view
 * but keeps no reference, and onMovedToScrapHeap takes no action on recycled rows.
 */
package com.tencent.assistant.component.txscrollview;

import android.view.View;
import android.widget.AbsListView;

import com.tencent.assistant.patch.PatchConfig;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

final class ScrollRecyclerListener implements AbsListView.RecyclerListener {

	ScrollRecyclerListener(TxExpandableScrollView listView) {
		if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.verifyHackEnabled) {
			System.out.print(AntiLazyLoad.class);
		}
	}

	@Override
	public final void onMovedToScrapHeap(View view) {
	}
}
