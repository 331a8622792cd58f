/*
 * A RelativeLayout around one centered TextView that shows the action for a download's state and
 * performs it on click. setDownloadInfo must be called first: it draws the initial state and
 * registers with AppStateManager under the download ticket. Later changes arrive in
 * onAppStateChange, which posts one shared UpdateStateRunnable to the main handler, so
 * updateStateBtn restyles on the UI thread. ButtonClickListener, installed by
 * setDefaultClickListener, calls onBtnClick, which maps the current state to continue, pause,
 * start, install or open.
 */
package com.tencent.assistant.component;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.assistant.download.DownloadInfo;
import com.tencent.assistant.download.DownloadProxy;
import com.tencent.assistant.download.DownloadStatusManager.DownloadState;
import com.tencent.assistant.install.InstallManager;
import com.tencent.assistant.manager.AppStateManager;
import com.tencent.assistant.manager.DrawableCache;
import com.tencent.assistant.manager.OpenType;
import com.tencent.assistant.patch.PatchConfig;
import com.tencent.assistant.st.model.StatRecord;
import com.tencent.assistant.utils.DisplayUtils;
import com.tencent.assistant.utils.HandlerUtils;
import com.tencent.bugly.crashreport.crash.jni.d;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

/**
 * 下载button。 有默认点击行为,可覆盖
 */
public class DownloadButton extends RelativeLayout implements AppStateManager.AppStateListener {

    /**
     * Set non-clickable and non-focusable in initView, so touches reach the layout's own listener
     * instead.
     */
    private TextView          mDownloadButton;
    /**
     * The last applied style. updateStateBtn compares against it to avoid re-setting an unchanged
     * background.
     */
    private ButtonRes         mCurrentResourceHolder;

    /**
     * Package-private so that ButtonClickListener can read it for its stat status code.
     */
    DownloadInfo              mDownloadInfo;

    /**
     * A single instance is reused for every post. If several changes arrive before it runs, each
     * run applies only the most recently written state.
     */
    private final UpdateStateRunnable            mUpdateStateBtnRunnable = new UpdateStateRunnable();
    private DownloadState     mLastState;

    private Context    mContext;
    

    public DownloadButton(Context context) {
        super(context);
        if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.patchEnabled) {
            System.out.print(AntiLazyLoad.class);
        }
        mContext = context;
        initView();
    }
    
	private void initView() {        
        mDownloadButton = new TextView(mContext);
        mDownloadButton.setHeight(DisplayUtils.dpToPx(mContext, 40));
        mDownloadButton.setMinWidth(DisplayUtils.dpToPx(mContext, 56));
        mDownloadButton.setSingleLine(true);
        mDownloadButton.setClickable(false);
        mDownloadButton.setFocusable(false);
        mDownloadButton.setFocusableInTouchMode(false);
        mDownloadButton.setGravity(Gravity.CENTER);
        // The size is converted to pixels and set in pixel units, so it scales with density only
        // and ignores the user's font scale.
        mDownloadButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtils.dpToPx(mContext, 12.0f));
        
        // The child is centered in the layout; these params set its height to 22dp.
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,DisplayUtils.dpToPx(mContext, 22));
        lp.addRule(RelativeLayout.CENTER_IN_PARENT,1);
        
        addView(mDownloadButton, lp);
        setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

	
	/**
	 * 如果下载信息更改，此方法必须重新调用。
	 */
	public void setDownloadInfo(DownloadInfo downloadInfo) {
	    mDownloadInfo = downloadInfo;
	    // downloadInfo must not be null, since its state is read immediately.
	    initButtonState(mDownloadInfo.downloadState);
	    AppStateManager.getInstance().registerListener(mDownloadInfo.downloadTicket, this);
	}
	
	/**
	 * 设置默认的点击事件
	 */
	public void setDefaultClickListener(StatRecord stat) {
	    this.setOnTouchListener(new ButtonClickListener(this, stat));
	}
	
	@Override
    public void onAppStateChange(String AppId, DownloadState state) {
	    // Ignores empty ids and ids belonging to other downloads, including all events that arrive
	    // before setDownloadInfo, when the ticket is still null.
	    if (!TextUtils.isEmpty(AppId)) {
	        String ticket = getDownloadTicket();
	        if (ticket != null && ticket.equals(AppId)) {
	            Handler handler = HandlerUtils.getMainHandler();
	            mUpdateStateBtnRunnable.downloadState = state;
	            handler.post(mUpdateStateBtnRunnable);
	        }
	    }
	}

	/**
	 * 默认按钮点击行为。
	 */
	final void onBtnClick() {
        // Does nothing until setDownloadInfo has been called.
        if (mDownloadInfo == null) {
            return;
        }
        DownloadState currentState = mDownloadInfo.downloadState;
        d.c("DownloadCenter", ">>onBtnClick CurrentState:" + currentState.toString());
        // For example, PAUSED calls continueDownload and DOWNLOADING calls pauseDownload. QUEUING
        // and any other unlisted state fall through to default and do nothing.
        switch (currentState) {
            case INIT:
            case PAUSED: {
                DownloadProxy.getInstance().continueDownload(mDownloadInfo.downloadTicket, null);
                break;
            }
            case DOWNLOADING: {
                DownloadProxy.getInstance().pauseDownload(mDownloadInfo.downloadTicket, null);
                break;
            }
            case UPDATE: {
                DownloadProxy.getInstance().startDownload(mDownloadInfo);
                break;
            }
            case COMPLETE: {
                
                InstallManager.getInstance().install(mDownloadInfo);
                break;
            }
            case FAIL: {
                DownloadProxy.getInstance().startDownload(mDownloadInfo);
                break;
            }
            case INSTALLED: {
                OpenType.getInstance();
                OpenType.openDownloadedApp(mDownloadInfo);
                break;
            }
            default:
                break;
        }
        invalidate();
	}
	
	private String getDownloadTicket() {
		return mDownloadInfo != null ? mDownloadInfo.downloadTicket : null;
	}

	private void initButtonState(DownloadState state) {
        updateStateBtn(state);
	}
	
        
	/**
	 * 根据下载状态更新按钮的文字、颜色和背景
	 */
	private void updateStateBtn(DownloadState currentState) {
        // Any non-empty text from getButtonRes lets the update proceed. An empty text returns
        // early and leaves the current look unchanged.
        boolean go = false;
        ButtonRes res = getButtonRes(currentState);
        String text = res.text;
        if (!TextUtils.isEmpty(text)) {
            if (mCurrentResourceHolder == null || !text.equals(null)) {
                go = true;
                mLastState = currentState;
            }
        }
        if (!go) {
            d.b("dBtn", "no change for appState");
            return;
        }
        try {
            updateText(text);
            mDownloadButton.setTextColor(Color.parseColor(res.textColor));
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        // Paths are compared by reference. They come from string literals, so equal paths are the
        // same object. For example, going from DOWNLOADING to PAUSED keeps the blue background and
        // skips setBackground.
        if (mCurrentResourceHolder == null || res.bgImage != mCurrentResourceHolder.bgImage) {
            try {
                DrawableCache.getInstance().setBackground(mDownloadButton,"superapp/appwall/blue_button.9.png", res.bgImage);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        // Stored after the background step, so the next call compares against this style.
        mCurrentResourceHolder = res;
    }

    /**
     * Null text changes nothing. Text of four or more characters sets an 84dp minimum width on the
     * layout, and shorter text sets 56dp; for example, the three-character "等待中" gets 56dp.
     */
    private void updateText(String text) {
        int minWidth = 0;
        if (text != null) {
            if (text.length() >= 4) {
                minWidth = DisplayUtils.dpToPx(mContext, 84);
            } else {
                minWidth = DisplayUtils.dpToPx(mContext, 56);
            }
            setMinimumWidth(minWidth);
            try {
                mDownloadButton.setText(text);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    private ButtonRes getButtonRes(DownloadState state) {
        ButtonRes res = new ButtonRes();
        res.bgImage = getBgBitmap(state);
        res.textColor = getTextColor(state);
        res.text = getText(state);
        return res;
    }
    
	/**
	 * INSTALLED and COMPLETE have their own nine-patch images; every other state uses the blue
	 * one.
	 */
	private String getBgBitmap(DownloadState portalModel) {
		String bgImage = "";
		switch (portalModel) {
			case INSTALLED: {
				bgImage = "superapp/appwall/gray_button.9.png";
				break;
			}
			case COMPLETE:{
				bgImage = "superapp/appwall/yellow_button.9.png";
				break;
			}
			default: {
				bgImage = "superapp/appwall/blue_button.9.png";
				break;
			}
		}
		return bgImage;
	}
	
	/**
	 * UPDATE and every unlisted state share INIT's label.
	 */
	private String getText(DownloadState portalModel) {
		String text = "";
		switch (portalModel) {
			case DOWNLOADING: {
				text = "暂 停";
				break;
			}
			case INIT:{
				text = "下 载";
				break;
			}
			case PAUSED:{
				text = "继 续";
				break;
			}
			case FAIL: {
				text = "重 试";
				break;
			}
			case COMPLETE: {
				text = "安 装";
				break;
			}
			case INSTALLED: {
				text = "打 开";
				break;
			}
			case UPDATE: {
				text = "下 载";
				break;
			}
			case QUEUING: {
				text = "等待中";
				break;
			}
			default: {
				text = "下 载";
				break;
			}
		}
		return text;
	}
	
	/**
	 * Only COMPLETE gets a different color, matching its separate background in getBgBitmap.
	 */
	private String getTextColor(DownloadState portalModel){
		String textColor = null;
		switch (portalModel) {
			case COMPLETE:{
				textColor = "#ef9c2f";
				break;
			}
			default: {
				textColor = "#1ba4ec";
				break;
			}
		}
		return textColor;
	}
    
    /**
     * Carries a state from onAppStateChange to the main thread and applies it there through
     * updateStateBtn.
     */
    final class UpdateStateRunnable implements Runnable {
        
        private DownloadButton owner = DownloadButton.this;
        /**
         * Written before each post and read when the runnable runs.
         */
        DownloadState          downloadState;

        private UpdateStateRunnable() {
            if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.patchEnabled) {
                System.out.print(AntiLazyLoad.class);
            }
        }
        
        @Override
        public final void run() {
            owner.updateStateBtn(downloadState);
        }

    }
    
    /**
     * Holds the text, background path and color that getButtonRes builds for a state. It is kept
     * as mCurrentResourceHolder so updateStateBtn can compare against it.
     */
    static final class ButtonRes {

        public String text;

        public String bgImage;

        public String textColor;

        /**
         * Private, so instances are created only inside DownloadButton, by getButtonRes.
         */
        private ButtonRes() {
            if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.patchEnabled) {
                System.out.print(AntiLazyLoad.class);
            }
        }
    }
}
