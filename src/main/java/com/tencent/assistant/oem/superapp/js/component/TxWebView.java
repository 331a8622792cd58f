/*
 * A WebView that is set up in two steps. The constructor drops the searchBoxJavaBridge_ interface
 * and makes the background transparent; configure must then be called with a JsBridge, a listener
 * and ExtraSettings. configure sets the user agent, cache mode, storage and geolocation paths and
 * layer type, and, except on listed models, overview mode and zoom controls. Cache mode depends on
 * a process-wide flag in SdkInfoHelper and on the cache directory. configure then installs the
 * chrome and page clients that carry the bridge and listener. Several platform features are
 * reached by reflection, and their failures are ignored.
 */
package com.tencent.assistant.oem.superapp.js.component;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ZoomButtonsController;

import com.oem.superapp.mid.util.MidUtils;
import com.tencent.assistant.global.GlobalManager;
import com.tencent.assistant.global.SdkInfoHelper;
import com.tencent.assistant.oem.superapp.js.JsBridge;
import com.tencent.assistant.patch.PatchConfig;
import com.tencent.assistant.utils.DeviceUtils;
import com.tencent.assistant.utils.UniqueIdGenerator;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;

/**
 * 自定义WebView，封装了对JsBridge的调用。
 */
public class TxWebView extends WebView {

    // 加载前置activity标识
    public static final String PARAMS_PRE_ACTIVITY_TAG_NAME = "preActivityTagName";
    /** 系统版本号 */
    private static final int sdkVersion = UniqueIdGenerator.getSdkVersion();

    /** 不需要设置setLoadWithOverviewMode 手机型号 */
    private static ArrayList<String> excludedModels = new ArrayList<String>();

    private static ArrayList<String> samsungNote2Models;

    /** Context */
    private Context appContext;

    /** webview js桥 */
    private JsBridge jsBridge;

    /** web页面加载通知listener */
    private WebChromeClientListener chromeClientListener;

    /** 额外的User-Agent字串，本处是要加个QQDownloader的标识 */
    private String userAgentSuffix = "/qqdownloader/2" + "/hostPackageName/"
            + GlobalManager.self().getContext().getPackageName();

    static {
        // configure skips overview mode and zoom-control hiding for these exact Build.MODEL
        // values, and also for any model name containing the substring tested there.
        excludedModels.add("MT870");
        excludedModels.add("XT910");
        excludedModels.add("XT928");
        excludedModels.add("MT917");
        excludedModels.add("Lenovo A60");
        samsungNote2Models = new ArrayList<String>();
        samsungNote2Models.add("GT-N7100");
        samsungNote2Models.add("GT-N7102");
        samsungNote2Models.add("GT-N7105");
        samsungNote2Models.add("GT-N7108");
        samsungNote2Models.add("GT-N7108D");
        samsungNote2Models.add("GT-N7109");
    }

    /**
     * Constructs a TxWebView with a transparent background and without the
     * searchBoxJavaBridge_ interface.
     * @param context the active Activity.
     * @param attrs the AttributeSet.
     */
    @SuppressLint("NewApi")
    private TxWebView(Context context, AttributeSet attrs) {
        // attrs is not passed on; the only caller supplies null.
        super(context, null);

        appContext = context;

        // removeJavascriptInterface is looked up by reflection. On platforms that lack it,
        // getMethod throws and the catch leaves the view unchanged.
        try {
            Method remove =
                    getClass().getMethod("removeJavascriptInterface", new Class[] {
                        String.class
                    });
            if (remove != null) {
                remove.invoke(TxWebView.this, new Object[] {
                    "searchBoxJavaBridge_"
                });
            }
        } catch (Exception e) {
        }

        setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Constructs a TxWebView in the active Activity.
     * @param context the active Activity.
     */
    public TxWebView(Context context) {
        this(context, null);
        if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.hackEnabled) {
            System.out.print(AntiLazyLoad.class);
        }
    }

    /**
     * 配置webview
     * @param jsBridge js桥
     * @param clientListener 生命周期listener
     * @param extraSettings 额外的配置
     */
    @SuppressLint("SetJavaScriptEnabled")
    public final void configure(final JsBridge jsBridge, WebChromeClientListener clientListener,
            ExtraSettings extraSettings) {
        // The bridge and listener are stored first because the clients created at the end of this
        // method are built from them. The listener and extraSettings must both be non-null, since
        // getActivity() and the settings fields are read without checks.
        this.jsBridge = jsBridge;
        this.chromeClientListener = clientListener;
        requestFocus();
        setFocusable(true);
        setFocusableInTouchMode(true);
        setScrollbarFadingEnabled(true);
        setScrollBarStyle(SCROLLBARS_INSIDE_OVERLAY);

        WebSettings settings = getSettings();
        // The suffix is appended to the default agent of a fresh WebView, not to this view's
        // current string, so calling configure again does not stack suffixes. A non-empty
        // extraSettings.userAgent replaces the built-in suffix rather than adding to it.
        String defautUA = new WebView(appContext).getSettings().getUserAgentString();
        if (!TextUtils.isEmpty(extraSettings.userAgent)) {
            settings.setUserAgentString(defautUA + extraSettings.userAgent);
        } else {
            settings.setUserAgentString(defautUA + userAgentSuffix);
        }

        settings.setBuiltInZoomControls(extraSettings.shouldSupportZoom);
        try {
            settings.setJavaScriptEnabled(true);
        } catch (Exception e) {
        }
        // webViewLoaded is static state shared by every TxWebView in the process. The first
        // configure always gets cacheMode. Later ones get cacheMode only when the app cache
        // directory exists and holds at least one entry, otherwise noCacheMode. With the defaults,
        // a second view configured while that directory is empty gets 2, and one configured after
        // files appear gets -1.
        if (!SdkInfoHelper.webViewLoaded) {
            settings.setCacheMode(extraSettings.cacheMode);
            com.tencent.bugly.crashreport.crash.jni.d.c("TxWebView", "firtLoad cacheMode");
        } else {
            File cacheFile = appContext.getCacheDir();
            Boolean b = Boolean.valueOf(cacheFile.exists());
            int noCache = 0;
            if (b.booleanValue()) {
                noCache = cacheFile.listFiles().length == 0 ? 0 : 1;
            } else {
                noCache = 0;
            }
            if (noCache != 0) {
                settings.setCacheMode(extraSettings.cacheMode);
                com.tencent.bugly.crashreport.crash.jni.d.c("TxWebView", "cacheMode");
            } else {
                settings.setCacheMode(extraSettings.noCacheMode);
                com.tencent.bugly.crashreport.crash.jni.d.c("TxWebView", "no cacheMode");
            }
        }
        // The flag is set after the check, so only the very first call in the process takes the
        // first branch.
        SdkInfoHelper.webViewLoaded = true;

        settings.setSavePassword(false);
        // Plugin state is set only on API 8 through 17.
        if (Build.VERSION.SDK_INT >= 8 && Build.VERSION.SDK_INT < 18) {
            settings.setPluginState(WebSettings.PluginState.ON);
        }
        // App cache, database and geolocation data all share the same path from
        // MidUtils.getCachePath.
        settings.setAppCacheEnabled(true);
        settings.setAppCachePath(MidUtils.getCachePath("/webview_cache"));

        // H5 local storage
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setDatabasePath(MidUtils.getCachePath("/webview_cache"));
        settings.setGeolocationEnabled(true);
        settings.setGeolocationDatabasePath(MidUtils.getCachePath("/webview_cache"));

        // A value of 1 only logs and 2 forces a software layer; 0 or any other value leaves the
        // layer type alone.
        int model = extraSettings.shouldHardwareAccelerate;
        String det = Build.MANUFACTURER + "_" + Build.MODEL;
        if (model > 0) {
            if (model == 1) {
                // 启动硬件加速
                com.tencent.bugly.crashreport.crash.jni.d.c("TxWebView", "openHardware");
            } else if (model == 2) {
                // 硬件加速关闭
                com.tencent.bugly.crashreport.crash.jni.d.c("TxWebView", "closeHardWare");
                forceSoftwareLayer(this, View.LAYER_TYPE_SOFTWARE);
            }
        }

        String modelName = Build.MODEL;
        boolean isVivo = modelName.contains("vivo");
        boolean isNotExcludedModels = true;
        if (excludedModels.contains(modelName)) {
            isNotExcludedModels = false;
        }
        // Overview mode and the zoom-control changes below both sit inside this condition, so
        // excluded models get neither.
        boolean invokeSetLoadWithOverviewMode = !isVivo && isNotExcludedModels;
        if (invokeSetLoadWithOverviewMode) {
            // The method is invoked by reflection; a failed lookup or call is ignored and overview
            // mode stays at its default.
            if (sdkVersion >= 7) {
                try {
                    Method setLoadWithOverviewMode =
                            settings.getClass().getMethod("setLoadWithOverviewMode", Boolean.TYPE);
                    setLoadWithOverviewMode.invoke(settings, true);
                } catch (Exception e) {
                }
            }
            if (DeviceUtils.IS_SURPORT_MUTITOUCH_GESTURER) {
                // Before Honeycomb, the private mZoomButtonsController field is replaced by a
                // controller whose zoom controls are hidden. From Honeycomb on,
                // setDisplayZoomControls(false) hides them instead.
                if (sdkVersion < Build.VERSION_CODES.HONEYCOMB) {
                    try {
                        Field zoomField = WebView.class.getDeclaredField("mZoomButtonsController");
                        zoomField.setAccessible(true);
                        ZoomButtonsController mZoomButtonsController = new ZoomButtonsController(
                                this);
                        mZoomButtonsController.getZoomControls().setVisibility(View.GONE);
                        zoomField.set(this, mZoomButtonsController);
                    } catch (Exception ex) {
                    }

                } else {
                    try {
                        Method setDisplayZoomControls =
                                settings.getClass().getMethod("setDisplayZoomControls",
                                        Boolean.TYPE);
                        setDisplayZoomControls.invoke(settings, false);
                    } catch (Exception ex) {
                    }
                }
            }
        }

        // FullscreenableChromeClient, which shows custom views over an activity, is used only on
        // API 14 and above when the listener returns an activity now. Otherwise TxWebChromeClient
        // gets the listener.
        if ((sdkVersion >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
                && (this.chromeClientListener.getActivity() != null)) {
            setWebChromeClient(new FullscreenableChromeClient(this.chromeClientListener));
        } else {
            setWebChromeClient(new TxWebChromeClient(this.chromeClientListener));
        }
        setWebViewClient(new TxWebViewClient(appContext, this.jsBridge));
        // Replaces the static sGoogleApps set of android.webkit.WebViewClassic with a new empty
        // set by reflection. Where that class or field does not exist, the exception is ignored
        // and nothing changes.
        try {
            Class<?> webViewClassicClz = Class.forName("android.webkit.WebViewClassic");
            Field fieldSGoogleApps = webViewClassicClz.getDeclaredField("sGoogleApps");
            fieldSGoogleApps.setAccessible(true);
            fieldSGoogleApps.set(fieldSGoogleApps, new HashSet<String>());
        } catch (Exception e) {
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private static void forceSoftwareLayer(View webview, int type) {
        if (webview != null && Build.VERSION.SDK_INT > 10) {
            try {
                Method setLayerType =
                        webview.getClass().getMethod("setLayerType", Integer.TYPE,
                                android.graphics.Paint.class);
                setLayerType.invoke(webview, 1, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * TxWebView的额外配置
     */
    public static class ExtraSettings {

        /** 是否开启硬解 */
        public int shouldHardwareAccelerate = 0;
        /** 设置firstLoad和cacheMode的NORMAL模式状态 */
        public int cacheMode = -1;
        /** firstLoad状态 */
        public int noCacheMode = 2;
        /** 是否支持缩放 */
        public boolean shouldSupportZoom = false;
        /** 自定义的User-Agent */
        public String userAgent;

        /**
         * Defaults: no layer change, cacheMode -1, noCacheMode 2, zoom controls off and no custom
         * user agent. A null agent counts as empty, so the built-in suffix is used.
         */
        public ExtraSettings() {
            if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.hackEnabled) {
                System.out.print(AntiLazyLoad.class);
            }
        }
    }

    /** 回调接口 */
    public static interface WebChromeClientListener {

        /** 获取当前的Activity */
        public Activity getActivity();
    }

}
