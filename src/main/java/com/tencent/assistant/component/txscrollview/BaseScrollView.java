package com.tencent.assistant.component.txscrollview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * A LinearLayout (of the orientation given) around one scrolling content view that the subclass
 * makes; the scroll mode tells the subclass how to load more (4 and 5: without the built-in
 * loading footer).
 */
public abstract class BaseScrollView<T extends View> extends LinearLayout {
	protected T mScrollContentView;
	protected LoadingFooterView mFooterLoadingView;
	protected int mScrollMode;

	public BaseScrollView(Context context, int orientation, int scrollMode) {
		super(context);
		setOrientation(orientation);
		mScrollMode = scrollMode;
		mScrollContentView = createScrollContentView(context);
		addView(mScrollContentView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	protected abstract T createScrollContentView(Context context);

	/** The content is at its start. */
	protected abstract boolean isReadyForScrollStart();

	/** The content is at its end. */
	protected abstract boolean isReadyForScrollEnd();

	/** The content is larger than the view. */
	protected abstract boolean isContentFullScreen();
}
