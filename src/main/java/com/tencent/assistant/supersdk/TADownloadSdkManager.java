package com.tencent.assistant.supersdk;

import com.tencent.assistant.supersdk.impl.SDKInterfaceInner;

/**
 * SDK对宿主的入口
 */
public final class TADownloadSdkManager {
    private static TADownloadSdkManager sInstance;

    public static synchronized TADownloadSdkManager getInstance() {
        if (sInstance == null) {
            sInstance = new TADownloadSdkManager();
        }
        return sInstance;
    }

    /**
     * 打开服务器为该位置下发的页面（0为应用墙）
     */
    public void showSDKView(int type) {
        SDKInterfaceInner.getInstance().showView(type);
    }
}
