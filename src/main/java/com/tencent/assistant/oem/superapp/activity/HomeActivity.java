/*
 * Hosts a WebView page for the SDK. launch() starts this activity with a URL only once the SDK
 * reports it is initialised, and onCreate() stacks the web view and an error page in one
 * FrameLayout. The error page's visibility follows network availability at creation, then
 * onLoadResult() reports, and RetryClickListener reloads the stored url. Lifecycle and back-key
 * events are forwarded to the web container's JS bridge, which may claim the back key.
 */
package com.tencent.assistant.oem.superapp.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.tencent.assistant.global.GlobalManager;
import com.tencent.assistant.net.NetworkHelper;
import com.tencent.assistant.oem.superapp.js.BridgeHost;
import com.tencent.assistant.oem.superapp.js.component.SDKErrorPage2;
import com.tencent.assistant.oem.superapp.js.component.WebViewContainer;
import com.tencent.assistant.patch.PatchConfig;
import com.tencent.assistant.supersdk.impl.SDKInterfaceInner;
import com.tencent.bugly.crashreport.crash.jni.d;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

public class HomeActivity extends Activity implements BridgeHost {
    private FrameLayout container;
    /**
     * Package-visible, like errorPage and url, because RetryClickListener reads them directly.
     */
    WebViewContainer webContainer;
    SDKErrorPage2 errorPage;
    /**
     * Starts as the launch URL and is replaced by any non-empty URL passed to onLoadResult, so a
     * retry reloads the last reported page.
     */
    String url;

    public HomeActivity() {
        // 防止类被提前校验
        if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.hackEnabled) {
            System.out.print(AntiLazyLoad.class);
        }
    }

    /**
     * 在SDK已初始化时打开页面并加载指定url
     *
     * @return SDK未初始化时返回false
     */
    public static boolean launch(String url) {
        if (SDKInterfaceInner.getInstance().isInit()) {
            Context context = GlobalManager.self().getContext();
            Intent intent = new Intent(context, HomeActivity.class);
            // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK,
            // otherwise startActivity throws.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            intent.putExtra("extra_url", url);
            context.startActivity(intent);
            return true;
        } else {
            return false;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        d.c("HomeActivity", "onCreate");
        container = new FrameLayout(this);
        // Must come before setContentView below, since requesting window features after content is
        // added throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        SDKInterfaceInner.getInstance().setContext(getApplicationContext());
        url = getIntent().getStringExtra("extra_url");
        if (!TextUtils.isEmpty(url)) {
            webContainer = new WebViewContainer(HomeActivity.this);
            webContainer.setJsCallback(HomeActivity.this);
            container.addView(webContainer.getWebView());
            webContainer.loadUrl(url);
        } else {
            // Without a URL the activity finishes, but onCreate still continues and builds the
            // error page while webContainer stays null.
            if (!NetworkHelper.isNetworkAvailable()) {
                Toast.makeText(HomeActivity.this, "请确认网络是否畅通", Toast.LENGTH_SHORT).show();
            }
            finish();
        }
        errorPage = new SDKErrorPage2(HomeActivity.this);
        errorPage.setRetryClickListener(new RetryClickListener(HomeActivity.this));
        container.addView(errorPage);
        // Initial error page state depends only on connectivity, before any load result arrives.
        if (NetworkHelper.isNetworkAvailable()) {
            errorPage.setVisibility(View.GONE);
        } else {
            errorPage.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        d.c("HomeActivity", "onResume");
        webContainer.getJsBridge().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        d.c("HomeActivity", "onPause");
        webContainer.getJsBridge().onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        d.c("HomeActivity", "onRestart");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        d.c("HomeActivity", "onDestroy");
    }

    @Override
    public void finish() {
        super.finish();
        d.c("HomeActivity", "finish");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When the bridge intercepts back, the page handles it and the key is consumed; otherwise
        // default back handling applies.
        if (keyCode == KeyEvent.KEYCODE_BACK && webContainer.getJsBridge() != null
                && webContainer.getJsBridge().isInterceptBackBtn()) {
            webContainer.getJsBridge().onBtnBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final void onLoadResult(boolean result, String url) {
        if (!TextUtils.isEmpty(url)) {
            this.url = url;
        }
        // true makes the error page visible and false hides it.
        if (result) {
            errorPage.setVisibility(View.VISIBLE);
        } else {
            errorPage.setVisibility(View.GONE);
        }
    }
}
