/*
 * Process-wide holder for the context, the pair of UI event objects and the selected server type,
 * created lazily by self(). Construction makes UiEventManager the receiver of UiEventHandler,
 * starts MID setup and loads the saved server type; both of those steps are skipped when
 * SDKInterfaceInner has no context. setServerType saves a change and sends a new initialize
 * request, while setServerTypeDebugMode only saves it.
 */
package com.tencent.assistant.global;

import android.content.Context;

import com.oem.superapp.mid.api.MidApi;
import com.tencent.assistant.event.UiEventHandler;
import com.tencent.assistant.event.UiEventManager;
import com.tencent.assistant.module.InitializeEngine;
import com.tencent.assistant.patch.PatchConfig;
import com.tencent.assistant.supersdk.impl.SDKInterfaceInner;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

import java.util.Collection;
import java.util.Map;

public class GlobalManager {
	private Map<Integer, String> mPageUrlMap;
	private UiEventHandler mEventDispatcher;
	private UiEventManager mEventController;
	private Context mContext;
	private int mServerType = 0;
	public GlobalManager() {
		if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.antiLazyLoadEnabled) {
			System.out.print(AntiLazyLoad.class);
		}
		mContext = SDKInterfaceInner.getInstance().getContext();
		// Assigned before the rest of setup, so a self() call made during it returns this instance
		// instead of building another. ConfigManager's constructor makes such a call when
		// initServerAddress creates ConfigManager.
		mSelf = this;
		mEventController = UiEventManager.getInstance();
		// UiEventHandler keeps the receiver from its first creation, so this links the manager
		// only if no handler existed yet.
		mEventDispatcher = UiEventHandler.getInstance(mEventController);
		initMid(mContext);
		initServerAddress(mContext);
	}

	private static GlobalManager mSelf;

	public static GlobalManager self() {
		if (mSelf == null) {
			mSelf = new GlobalManager();
		}
		return mSelf;
	}

	public Context getContext() {
		if (mContext == null)
			return SDKInterfaceInner.getInstance().getContext();
		return mContext;
	}

	public UiEventManager getEventController() {
		return mEventController;
	}

	public UiEventHandler getEventDispatcher() {
		return mEventDispatcher;
	}

	public void savePageUrl(Map<Integer, String> pagePathMap) {
		mPageUrlMap = pagePathMap;
	}

	public String getPageUrl(int type) {
		if (mPageUrlMap != null) {
			return mPageUrlMap.get(Integer.valueOf(type));
		}
		return null;
	}
	
	public Collection<String> getAllPageUrls() {
		if (mPageUrlMap != null) {
			return mPageUrlMap.values();
		}
		return null;
	}

	public void setServerType(int serverType) {
		// Returning early when the type is unchanged avoids sending a redundant initialize
		// request.
		if (mServerType == serverType) {
			return ;
		}
		
		mServerType = serverType;
		ConfigManager.getInstance().setServerType(mServerType);
		InitializeEngine engine = new InitializeEngine();
		engine.sendInitializeRequest();
	}

	public int getServerType() {
		// Reads the saved value, not mServerType, so the two can differ if saving failed or the
		// context was null at construction.
		return ConfigManager.getInstance().getServerType();
	}
	

	public void setServerTypeDebugMode(int type) {
		if (type == mServerType) {
			return;
		}
		mServerType = type;
		ConfigManager.getInstance().setServerType(mServerType);
	}

	public String getSeverAdress() {
		String address = ServerAddress.ADDRESS_DEFAULT;
		// Any value other than 0, 1 or 2 keeps ADDRESS_DEFAULT.
		switch (mServerType) {
		case 0:
			address = ServerAddress.ADDRESS_DEFAULT;
			break;
		case 1:
			address = ServerAddress.ADDRESS_TYPE_1;
			break;
		case 2:
			address = ServerAddress.ADDRESS_TYPE_2;
			break;
		}
		return address;
	}

	private void initMid(Context context) {
		if (context != null) {
			MidApi.setDebugMode(false);
			MidApi.init(context, new MidCallback(this));
		}
	}
	
	private void initServerAddress(Context context) {
		if (context != null) {
			// Skipped when the context is null, which leaves mServerType at 0 and selects the
			// default address.
			mServerType = ConfigManager.getInstance().getServerType();
		}
	}
}
