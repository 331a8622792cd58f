/*
 * Click handler for the error page's retry button. When the network is available it reloads the
 * activity's current url in its web container and hides the error page; otherwise it keeps the
 * error page shown. It reads HomeActivity's package-visible fields directly.
 */
package com.tencent.assistant.oem.superapp.activity;

import android.view.View;

import com.tencent.assistant.net.NetworkHelper;
import com.tencent.assistant.patch.PatchConfig;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

/**
 * 重试监听器
 */
final class RetryClickListener implements View.OnClickListener {
    private HomeActivity activity;

    RetryClickListener(HomeActivity activity) {
        this.activity = activity;
        // 防止类被提前校验
        if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.hackEnabled) {
            System.out.print(AntiLazyLoad.class);
        }
    }
    
    @Override
    public final void onClick(View v) {
        // Uses NetworkHelper's cached status, so a connection change is seen only after
        // refreshStatus() has run.
        if (NetworkHelper.isNetworkAvailable()) {
            activity.webContainer.loadUrl(activity.url);
            activity.errorPage.setVisibility(View.GONE);
        } else {
            activity.errorPage.setVisibility(View.VISIBLE);
        }
    }
}
