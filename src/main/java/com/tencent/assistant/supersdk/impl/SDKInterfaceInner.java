package com.tencent.assistant.supersdk.impl;

import android.content.Context;

import com.tencent.assistant.event.UiEventManager;
import com.tencent.assistant.global.GlobalManager;
import com.tencent.assistant.global.SdkInfoHelper;
import com.tencent.assistant.install.InstallManager;
import com.tencent.assistant.localres.ApkResourceManager;
import com.tencent.assistant.manager.PatchErrorReporter;
import com.tencent.assistant.module.GetSettingsEngine;
import com.tencent.assistant.module.InitializeEngine;
import com.tencent.assistant.oem.superapp.activity.HomeActivity;
import com.tencent.assistant.supersdk.SDKInitCallback;

/**
 * SDK的状态与初始化：持有宿主的Context，发起鉴权与初始化请求（InitializeEngine），
 * 并在初始化成功后打开等待中的页面。
 */
public final class SDKInterfaceInner {
    /** 未初始化 */
    private static final int STATE_NONE = 0;
    /** 初始化失败 */
    private static final int STATE_FAILED = 1;
    /** 初始化中 */
    private static final int STATE_INITIALIZING = 2;
    /** 初始化成功 */
    private static final int STATE_INITIALIZED = 3;

    private static SDKInterfaceInner sInstance;

    SDKInitCallback initCallback;
    private Context mContext;
    private volatile int mState = STATE_NONE;
    /** 初始化完成后要打开的页面，-1表示没有 */
    private int mPendingViewType = -1;
    // UiEventManager and NetworkMonitor hold listeners weakly, so the SDK keeps them here.
    private UiEventHandler mEventHandler;
    private NetworkChangeListener mNetworkListener;

    public static synchronized SDKInterfaceInner getInstance() {
        if (sInstance == null) {
            sInstance = new SDKInterfaceInner();
        }
        return sInstance;
    }

    public Context getContext() {
        return mContext;
    }

    public void setContext(Context context) {
        if (context != null) {
            mContext = context.getApplicationContext();
        }
    }

    public boolean isInit() {
        return mState == STATE_INITIALIZED;
    }

    /**
     * 打开指定类型的页面；SDK未初始化时先初始化，成功后再打开
     */
    public synchronized void showView(int type) {
        if (isInit()) {
            HomeActivity.launch(GlobalManager.self().getPageUrl(type));
        } else {
            mPendingViewType = type;
            if (mState != STATE_INITIALIZING) {
                init();
            }
        }
    }

    /**
     * 发起（或重新发起）初始化，鉴权由协议层在初始化请求之前完成
     */
    synchronized void init() {
        if (mContext == null) {
            return;
        }
        mState = STATE_INITIALIZING;
        SdkInfoHelper.init();
        UiEventManager events = GlobalManager.self().getEventController();
        if (mEventHandler == null) {
            mEventHandler = new UiEventHandler(this);
            events.addUIEventListener(1026, mEventHandler);
            events.addUIEventListener(1027, mEventHandler);
            events.addUIEventListener(1028, mEventHandler);
            mNetworkListener = new NetworkChangeListener(this);
            PatchErrorReporter.getInstance().addListener(mNetworkListener);
            // 安装队列与本地应用列表（安装、卸载广播）
            InstallManager.getInstance().startInstallLoop();
            ApkResourceManager.getInstance().register();
        }
        new InitializeEngine().sendInitializeRequest();
    }

    /**
     * 初始化成功：拉取配置
     */
    void onInitSucceed() {
        GetSettingsEngine.getInstance().requestSettings();
    }

    synchronized void setInitState(int state) {
        mState = state;
        int type = mPendingViewType;
        mPendingViewType = -1;
        if (state == STATE_INITIALIZED && type >= 0) {
            HomeActivity.launch(GlobalManager.self().getPageUrl(type));
        }
    }
}
