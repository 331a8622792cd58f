/*
 * Wraps an ExpandableListView built in the createScrollContentView hook and adds a load-more
 * footer driven by scrolling. The view registers itself as the list's scroll listener and forwards
 * each event to the listener stored by setOnScrollListener. On every onScroll it recomputes
 * whether the list end is reached. Reaching the end moves mGetMoreRefreshState from 1 to 4, at
 * once when the rows don't fill the screen or otherwise when scrolling goes idle;
 * updateFootViewState then puts the footer into its loading state. Most other public methods pass
 * straight through to the wrapped list.
 */
package com.tencent.assistant.component.txscrollview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.tencent.assistant.component.invalidater.ViewInvalidateListener;
import com.tencent.assistant.patch.PatchConfig;
import com.tencent.assistant.resource.RefreshStrings;
import com.tencent.assistant.utils.DisplayUtils;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

public class TxExpandableScrollView extends BaseScrollView<ExpandableListView> implements
		AbsListView.OnScrollListener {

	private ExpandableListAdapter mRawAdapter;
	protected View mHeaderView;
	protected View mFooterView;
	protected ViewInvalidateListener mRefreshListViewListener = null;
	protected AbsListView.OnScrollListener mOnScrollListener = null;
	/**
	 * updateFootViewState reads this footer state: 1 resets or releases the footer, 4 shows
	 * loading, 5 shows the child-count content, and any other value leaves the footer unchanged.
	 */
	protected int mGetMoreRefreshState = 1;
	/**
	 * The last isReadyForScrollEnd result from onScroll, used when scrolling goes idle.
	 */
	private boolean end = false;

	public TxExpandableScrollView(Context context) {
		super(context, 1, 4);
		if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.verifyHackEnabled) {
			System.out.print(AntiLazyLoad.class);
		}
	}

	// 记录实际设置的adapter
	public void setAdapter(ExpandableListAdapter adapter) {
		// A null adapter is ignored and the previous one is kept; every successful call installs a
		// fresh ScrollRecyclerListener.
		if (adapter != null) {
			mRawAdapter = adapter;
			if (mScrollContentView != null) {
				mScrollContentView.setAdapter(adapter);
				mScrollContentView.setRecyclerListener(new ScrollRecyclerListener(this));
			}
		}
	}

	public ExpandableListAdapter getRawAdapter() {
		return mRawAdapter;
	}

	public ExpandableListView getContentView() {
		return this.mScrollContentView;
	}

	public void setDivider(Drawable divider) {
		if (mScrollContentView != null) {
			mScrollContentView.setDivider(divider);
		}
	}

	public void setChildDivider(Drawable childDivider) {
		mScrollContentView.setChildDivider(childDivider);
	}

	/**
	 * Adds a header view to the list, replacing the previously added one.
	 * 
	 * @param headerView
	 *            headerView
	 */
	public void addHeaderView(View headerView) {

		// A null argument leaves the current header untouched.
		if (null != headerView) {
			if (null != this.mHeaderView) {
				mScrollContentView.removeHeaderView(this.mHeaderView);
			}
			this.mHeaderView = headerView;
			mScrollContentView.addHeaderView(headerView);
			this.mHeaderView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Adds a footer view to the list, replacing the previously added one.
	 * 
	 * @param footerView
	 *            footerView
	 */
	public void addFooterView(View footerView) {

		if (null != footerView) {
			if (null != this.mFooterView) {
				mScrollContentView.removeFooterView(this.mFooterView);
			}
			this.mFooterView = footerView;
			mScrollContentView.addFooterView(footerView);
			this.mFooterView.setVisibility(View.VISIBLE);
		}
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		mScrollContentView.setOnItemClickListener(listener);
	}

	public void setOnChildClickListener(ExpandableListView.OnChildClickListener l) {
	    mScrollContentView.setOnChildClickListener(l);
	}
	
	public void setOnScrollListener(AbsListView.OnScrollListener l) {
		mOnScrollListener = l;
	}

	public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener) {
		mScrollContentView.setOnItemSelectedListener(listener);
	}

	public void setRefreshListViewListener(ViewInvalidateListener listener) {
		mRefreshListViewListener = listener;
	}

	protected void updateFootViewState() {
		updateFootViewState(true);
	}

	protected void updateFootViewState(boolean flag) {
		// This is null when createScrollContentView skipped the footer for scroll mode 4 or 5.
		if (mFooterLoadingView == null) {
			return;
		}
		switch (mGetMoreRefreshState) {

		case 1:
			// A true flag returns the footer to its idle layout; false shows the failure message.
			if (flag)
				mFooterLoadingView.reset();
			else
				mFooterLoadingView.release();
			break;
		case 4:
			mFooterLoadingView.refresh();
			break;
		case 5:
			updateFootViewText();
			break;
		}
	}

	public void updateFootViewText() {
		// Counts children across all groups; for example, groups of 3 and 8 children give 11. With
		// no adapter or zero children, the footer is left unchanged.
		int count = 0;
		if (this.getRawAdapter() != null) {
			int groupCount = this.getRawAdapter().getGroupCount();
			for (int i = 0; i < groupCount; i++) {
				count += this.getRawAdapter().getChildrenCount(i);
			}
		}
		if (mFooterLoadingView == null || count <= 0)
			return;
		String str;
		Context context = getContext();
		// Ten or more children pass an empty string and fewer pass null; setContent treats both as
		// empty and hides the footer's icon column and title.
		if (context != null && count >= 10) {
			String.format(RefreshStrings.exploreResultFormat, DisplayUtils.dpToPx(
					context, 100.0f) * count, count);
			str = "";
		} else
			str = null;
		mFooterLoadingView.setContent(str);
	}

	@Override
	protected ExpandableListView createScrollContentView(Context context) {
		// Dividers and the group indicator are removed by default; setDivider, setChildDivider and
		// setGroupIndicator can add them back.
		ExpandableListView rv = new ExpandableListView(context);
		rv.setDivider(null);
		rv.setGroupIndicator(null);
		rv.setChildDivider(null);

		// 模式为4或5时不添加页脚视图
		if (mScrollMode == 4
				|| mScrollMode == 5) {
		} else {
			mFooterLoadingView = new LoadingFooterView(context,
					1,
					2);
			mFooterLoadingView.setVisibility(View.VISIBLE);
			rv.addFooterView(mFooterLoadingView);
		}
		// The list reports to this view, so outside listeners must go through setOnScrollListener;
		// setting one directly on the list would replace this view as its scroll listener.
		rv.setOnScrollListener(this);
		return rv;
	}

	@Override
	protected boolean isReadyForScrollStart() {
		Adapter adapter = mScrollContentView.getAdapter();
		// An empty or missing adapter counts as ready at either end.
		if (null == adapter || adapter.isEmpty()) {
			return true;
		} else {
			// Otherwise the list is ready only when position 0 is visible and the first child's
			// top is not above the list's top.
			if (mScrollContentView.getFirstVisiblePosition() <= 0) {
				final View firstVisibleChild = mScrollContentView.getChildAt(0);
				if (firstVisibleChild != null) {
					return firstVisibleChild.getTop() >= mScrollContentView
							.getTop();
				}
			}
		}

		return false;
	}

	@Override
	protected boolean isReadyForScrollEnd() {
		Adapter adapter = mScrollContentView.getAdapter();

		if (null == adapter || adapter.isEmpty()) {
			return true;

		} else {

			// The count includes header and footer views, so the last position is the footer when
			// one is added. Example: with positions 5 to 12 visible out of 13, the child index is
			// 7, and that child's bottom is compared with the list's bottom.
			int lastItemPosition = mScrollContentView.getCount() - 1;
			int lastVisiblePosition = mScrollContentView
					.getLastVisiblePosition();

			if (lastVisiblePosition >= lastItemPosition) {
				final int childIndex = lastVisiblePosition
						- mScrollContentView.getFirstVisiblePosition();
				final View lastVisibleChild = mScrollContentView
						.getChildAt(childIndex);
				if (lastVisibleChild != null) {
					return lastVisibleChild.getBottom() <= mScrollContentView
							.getBottom();
				}
			}
		}

		return false;
	}

	@Override
	protected boolean isContentFullScreen() {
		// True when any row lies off screen above or below; for example, 20 rows with rows 0 to 7
		// visible gives 7 < 19.
		if (mScrollContentView.getFirstVisiblePosition() > 0
				|| mScrollContentView.getLastVisiblePosition() < mScrollContentView
						.getCount() - 1) {
			return true;
		}

		return false;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

		// The outside listener hears the state change before the end check and the subclass
		// notification.
		if (mOnScrollListener != null) {
			mOnScrollListener.onScrollStateChanged(view, scrollState);
		}
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			if (end) {
				onEndPostion();
			}
		}
		onNotifyScrollStateChanged(scrollState);
	}

	private void onEndPostion() {
		// Only state 1 advances, so repeated end detections while loading don't refresh the footer
		// again.
		if (mGetMoreRefreshState == 1) {
			mGetMoreRefreshState = 4;
			updateFootViewState();
		}
	}

	// 我们这里捕捉一下 OnScroll 看当加载更多的footer可见的时候，直接就触发加载
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (mOnScrollListener != null) {
			mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount,
					totalItemCount);
		}
		// isReadyForScrollEnd dereferences mScrollContentView, so the end check is skipped while
		// it is null.
		if (null == mScrollContentView) {
			return;
		}
		end = isReadyForScrollEnd();
		if (end && !isContentFullScreen()) {// 小于全屏幕的情况，判断滚动结束
			onEndPostion();
		}
	}

	public void setGroupIndicator(Drawable indicator) {
		this.mScrollContentView.setGroupIndicator(indicator);
	}

	public void setSelector(int resID) {
		this.mScrollContentView.setSelector(resID);
	}

	public void setOnGroupClickListener(ExpandableListView.OnGroupClickListener onGroupClickListener) {
		this.mScrollContentView.setOnGroupClickListener(onGroupClickListener);
	}

	public void expandGroup(int groupPosition) {
		this.mScrollContentView.expandGroup(groupPosition);
	}

	public int getFirstVisiblePosition() {
		return mScrollContentView.getFirstVisiblePosition();
	}

	public int getMoreRefreshState() {
		return mGetMoreRefreshState;
	}

	public void setSelection(int position) {
		mScrollContentView.setSelection(position);
	}

	public void setCacheColorHint(int color) {
		if (this.mScrollContentView != null) {
			this.mScrollContentView.setCacheColorHint(color);
		}

	}

	/**
	 * 子类重写,通知滚动状态变化
	 * 
	 * @param scrollState
	 */
	public void onNotifyScrollStateChanged(int scrollState) {
		// The base version reads each child and changes nothing.
		if (null != mScrollContentView) {
			int childCount = mScrollContentView.getChildCount();
			if (childCount > 0) {
				for (int i = 0; i < childCount; i++) {
					mScrollContentView.getChildAt(i);
				}
			}
		}
	}
}
