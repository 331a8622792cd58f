/*
 * Builds a footer row for a list: an icon column holding a progress spinner, an arrow and an error
 * icon, beside a title and a subtitle. The scroll view calls reset, refresh, release or setContent
 * to switch it between the idle label, the loading spinner, the failure message and a
 * caller-supplied message. reset delegates to resetLayout, which the constructor also runs to set
 * the starting state. The inherited type field picks the label set and decides whether the arrow
 * and icon column show in the idle state.
 */
package com.tencent.assistant.component.txscrollview;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.assistant.resource.RefreshStrings;
import com.tencent.assistant.utils.DisplayUtils;

public final class LoadingFooterView extends BaseFrameItemView {

	private RelativeLayout rootLayout;

	private RelativeLayout textContainer;
	private RelativeLayout iconContainer;

	private TextView titleText;
	private TextView subtitleText;

	private CharSequence loadingText;
	private CharSequence idleText;
	private CharSequence endText;

	private ImageView arrowIcon;
	private ImageView loadingIcon;
	private ImageView errorIcon;

	private ProgressBar progressBar;

	private RotateAnimation flipUpAnimation;
	private RotateAnimation flipDownAnimation;

	private boolean clearBackgroundOnReset = true;

	public LoadingFooterView(Context context, int orientation, int scrollMode) {
		super(context, orientation, scrollMode);
		// type 1 takes the pull-to-refresh label pair and any other value takes the pull-up-load
		// pair; resetLayout shows loadingText and refresh shows idleText.
		if (type == 1) {
			this.loadingText = RefreshStrings.pullToRefreshLabel;
			this.idleText = RefreshStrings.refreshingLabel;
		} else {
			this.loadingText = RefreshStrings.pullUpLoadLabel;
			this.idleText = RefreshStrings.loadingLabel;
		}
		this.endText = RefreshStrings.loadFailedMessage;
		// The 60dp height set here is overwritten below with 60dp or 63dp, depending on type.
		FrameLayout.LayoutParams rootParams = new FrameLayout.LayoutParams(-1,
				DisplayUtils.dpToPx(getContext(), 60.0f));
		this.rootLayout = new RelativeLayout(getContext());
		rootParams.gravity = Gravity.CENTER_HORIZONTAL;
		this.rootLayout.setLayoutParams(rootParams);
		LinearLayout.LayoutParams iconContainerParams = new LinearLayout.LayoutParams(DisplayUtils.dpToPx(
				rootLayout.getContext(), 23.5f), -1);
		this.iconContainer = new RelativeLayout(rootLayout.getContext());
		iconContainerParams.gravity = Gravity.CENTER_VERTICAL;
		this.iconContainer.setLayoutParams(iconContainerParams);
		this.rootLayout.addView(this.iconContainer);
		ViewGroup.LayoutParams progressParams = new ViewGroup.LayoutParams(
				DisplayUtils.dpToPx(getContext(), 16.0f), DisplayUtils
						.dpToPx(getContext(), 16.0f));
		this.progressBar = new ProgressBar(iconContainer.getContext());
		this.loadingIcon = new ImageView(iconContainer.getContext());
		this.progressBar.setLayoutParams(progressParams);
		// One animation instance is attached to both loadingIcon and progressBar; it repeats
		// without end at a constant rate.
		RotateAnimation anim = new RotateAnimation(0f, 1440f, 0.5f, 0.5f);
		anim.setRepeatCount(Animation.INFINITE);
		anim.setRepeatMode(Animation.RESTART);
		anim.setInterpolator(new LinearInterpolator());

		loadingIcon.setAnimation(anim);
		progressBar.setAnimation(anim);

		iconContainer.addView(this.progressBar);
		// The arrow is 16dp wide with a 3dp left margin and wrap-content height; FIT_CENTER keeps
		// its image scaled inside that box.
		ViewGroup.MarginLayoutParams arrowParams = new ViewGroup.MarginLayoutParams(
				DisplayUtils.dpToPx(getContext(), 16.0f), -2);
		this.arrowIcon = new ImageView(iconContainer.getContext());
		arrowParams.leftMargin = DisplayUtils.dpToPx(iconContainer.getContext(),
				3.0f);
		this.arrowIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
		this.arrowIcon.setLayoutParams(arrowParams);
		this.iconContainer.addView(this.arrowIcon);
		ViewGroup.MarginLayoutParams errorParams = new ViewGroup.MarginLayoutParams(
				DisplayUtils.dpToPx(iconContainer.getContext(), 16.0f), -2);
		this.errorIcon = new ImageView(iconContainer.getContext());
		// Starts hidden; only setContent and release make it visible.
		this.errorIcon.setVisibility(View.GONE);
		this.errorIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
		this.errorIcon.setLayoutParams(errorParams);
		this.iconContainer.addView(this.errorIcon);
		LinearLayout.LayoutParams textContainerParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		this.textContainer = new RelativeLayout(rootLayout.getContext());
		this.textContainer.setLayoutParams(textContainerParams);
		textContainerParams.gravity = Gravity.CENTER_VERTICAL;
		this.rootLayout.addView(this.textContainer);
		ViewGroup.LayoutParams titleParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		this.titleText = new TextView(textContainer.getContext());
		// spToPx already returns pixels, so the size is given in COMPLEX_UNIT_PX to avoid scaling
		// it a second time.
		this.titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtils
				.spToPx(13.0f));
		// The color ints are given a full alpha byte so the text is opaque.
		this.titleText.setTextColor(0xFF000000 | 12763842);
		this.titleText.setLayoutParams(titleParams);
		this.textContainer.addView(this.titleText);
		ViewGroup.LayoutParams subtitleParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		this.subtitleText = new TextView(textContainer.getContext());
		this.subtitleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtils
				.spToPx(10.0f));
		this.subtitleText
				.setTextColor(0xFF000000 | 12105655);
		this.subtitleText.setLayoutParams(subtitleParams);
		this.textContainer.addView(this.subtitleText);
		addView(this.rootLayout);
		// This is the same params object given to rootLayout above, so changing its fields resizes
		// and repositions the root without another setLayoutParams call.
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.rootLayout
				.getLayoutParams();
		
			if (type == 1) {
				layoutParams.height = DisplayUtils.dpToPx(getContext(), 60.0f);
				layoutParams.gravity = Gravity.BOTTOM;
				this.arrowIcon.setVisibility(View.VISIBLE);
			} else {
				layoutParams.height = DisplayUtils.dpToPx(getContext(), 63.0f);
				layoutParams.gravity = Gravity.TOP;
				this.arrowIcon.setVisibility(View.GONE);
			}

		
		resetLayout();
		// Two 100ms flips about the arrow's centre, one to -180 degrees and one back to 0;
		// setFillAfter holds the end angle after each finishes.
		this.flipUpAnimation = new RotateAnimation(0.0f, -180.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		this.flipUpAnimation.setInterpolator(new LinearInterpolator());
		this.flipUpAnimation.setDuration(100);
		this.flipUpAnimation.setFillAfter(true);
		this.flipDownAnimation = new RotateAnimation(-180.0f, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		this.flipDownAnimation.setInterpolator(new LinearInterpolator());
		this.flipDownAnimation.setDuration(100);
		this.flipDownAnimation.setFillAfter(true);
	}

	/**
	 * Sets the idle state. For type 1 the arrow and icon column show; otherwise the whole icon
	 * column is hidden. The title shows loadingText, the spinner and error icon are hidden, and
	 * the subtitle keeps whatever visibility the previous state left.
	 */
	private void resetLayout() {
		if (type == 1) {
			arrowIcon.setVisibility(View.VISIBLE);
			iconContainer.setVisibility(View.VISIBLE);
		} else {
			arrowIcon.setVisibility(View.GONE);
			iconContainer.setVisibility(View.GONE);
		}
		this.arrowIcon.clearAnimation();
		this.titleText.setVisibility(View.VISIBLE);
		titleText.setText(loadingText);
		this.progressBar.setVisibility(View.GONE);
		errorIcon.setVisibility(View.GONE);
		// Skipped once disableBackgroundClear has been called.
		if (this.clearBackgroundOnReset) {
			this.rootLayout.setBackgroundDrawable(null);
		}
	}

	/**
	 * Sets the loading state: the spinner shows in the icon column and idleText becomes the title.
	 * The title's own visibility is not changed, so after an empty setContent it stays hidden.
	 */
	@Override
	public final void refresh() {
		this.arrowIcon.clearAnimation();
		arrowIcon.setVisibility(View.GONE);
		errorIcon.setVisibility(View.GONE);

		this.titleText.setText(idleText);
		this.subtitleText.setVisibility(View.GONE);
		this.iconContainer.setVisibility(View.VISIBLE);
		this.progressBar.setVisibility(View.VISIBLE);
	}

	/**
	 * Shows str with the error icon. A null or empty str, as tested by TextUtils.isEmpty, hides
	 * both the icon column and the title, leaving the footer blank at its fixed height.
	 */
	@Override
	public final void setContent(String str) {
		this.arrowIcon.setVisibility(View.GONE);
		errorIcon.setVisibility(View.VISIBLE);
		this.titleText.setText(str);
		this.subtitleText.setVisibility(View.GONE);
		this.progressBar.setVisibility(View.GONE);
		if (TextUtils.isEmpty(str)) {
			this.iconContainer.setVisibility(View.GONE);
			this.titleText.setVisibility(View.GONE);
		} else {
			this.iconContainer.setVisibility(View.VISIBLE);
			this.titleText.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public final void reset() {
		resetLayout();
	}

	/**
	 * Sets the failure state: the error icon plus endText, which the constructor sets to the
	 * load-failed message. The icon column's visibility is left as the previous state set it.
	 */
	@Override
	public final void release() {
		this.arrowIcon.setVisibility(View.GONE);
		this.progressBar.setVisibility(View.GONE);
		this.errorIcon.setVisibility(View.VISIBLE);
		this.titleText.setVisibility(View.VISIBLE);
		this.titleText.setText(this.endText);
		this.subtitleText.setVisibility(View.GONE);
	}

	/**
	 * After any call, resetLayout leaves rootLayout's background in place; nothing in this class
	 * sets the flag back to true.
	 */
	public final void disableBackgroundClear(boolean disable) {
		this.clearBackgroundOnReset = false;
	}
}
