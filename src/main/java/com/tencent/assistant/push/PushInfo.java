/*
 * Holds one push message's display data as public fields, which callers such as PushPopupTask fill
 * in before handing it to PushCenter.
 */
package com.tencent.assistant.push;

import android.os.Bundle;

import com.tencent.assistant.patch.PatchConfig;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

/**
 * 推送信息
 */
public final class PushInfo {

    public int id;

    public int mode;

    public String title;

    public String desc;

    public String icon;

    public String targetUrl;

    // 显示方式
    public int showType;

    public int extra;

    public boolean enabled;

    public boolean silent;

    public PushCallback callback;

    public Bundle extras;

    {
        mode = 1;
        showType = 0;
        enabled = true;
        silent = false;
        callback = null;
        // The Bundle is created up front so callers can put entries such as the app_info parcel
        // without a null check.
        extras = new Bundle();
    }

    public PushInfo() {
        if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.hackEnabled) {
            System.out.print(AntiLazyLoad.class);
        }
    }

}
