package com.tencent.assistant.oem.superapp.js.component;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.oem.superapp.mid.util.MidUtils;
import com.tencent.assistant.global.GlobalManager;
import com.tencent.assistant.global.SdkInfoHelper;
import com.tencent.assistant.net.NetworkHelper;
import com.tencent.assistant.net.NetworkStatus;
import com.tencent.assistant.net.NetworkType;
import com.tencent.assistant.oem.superapp.js.JsBridge;
import com.tencent.assistant.patch.PatchConfig;
import com.tencent.assistant.protocol.jce.SuperAppSDK.SDKInfo;
import com.tencent.assistant.utils.DeviceUtils;
import com.tencent.assistant.utils.HandlerUtils;
import com.tencent.assistant.utils.ThreadPoolManager;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * 自定义WebViewClient，处理jsb://调用、页面加载完成与错误页面。
 */
public class TxWebViewClient extends WebViewClient {

    /** Context */
    private Context context = null;

    /** js桥 */
    private JsBridge jsBridge = null;

    /**
     * 生成包含设备与网络信息的agentData脚本，并在页面中执行
     */
    static void initLocalStorage(TxWebViewClient client, WebView view) {
        // The device part comes from agentdata.js in the files directory when readFile reports
        // success. Otherwise it is built here and handed to writeFile under that name. The network
        // and SDK part is rebuilt on every call.
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        try {
            String jsFilePath = GlobalManager.self().getContext().getFilesDir().getAbsolutePath() + File.separator
                    + "agentdata.js";
            com.tencent.bugly.crashreport.crash.jni.d.b("TxWebViewClient", "agentData jsfilepath = " + jsFilePath);
            String deviceJs;
            if (MidUtils.readFile(jsFilePath, outStream)) {
                com.tencent.bugly.crashreport.crash.jni.d.b("TxWebViewClient", "js File exist.. read it!");
                deviceJs = outStream.toString();
                outStream.close();
            } else {
                // Only this built-in string starts with the javascript: scheme; file contents read
                // from disk are used exactly as stored.
                deviceJs = "javascript:window.agentData = {};agentData.windowWidth='" + DeviceUtils.currentDeviceWidth
                        + "';agentData.windowHeight='" + DeviceUtils.currentDeviceHeight + "';agentData.androidId='"
                        + DeviceUtils.getAndroidIdInPhone() + "';agentData.androidIdSdCard='"
                        + DeviceUtils.getAndroidIdInSdCard() + "';agentData.imei='" + DeviceUtils.getImei()
                        + "';agentData.imsi='" + DeviceUtils.getImsi()
                        + "';agentData.imei2='';agentData.imsi2='';agentData.macAdress='" + DeviceUtils.getMacAddress()
                        + "';agentData.apiLevel='" + Build.VERSION.SDK_INT + "';agentData.model='"
                        + DeviceUtils.getModel() + "';agentData.userId='" + SdkInfoHelper.getUserId() + "';";
                MidUtils.writeFile("agentdata.js", deviceJs, 0);
            }
            NetworkStatus netInfo = NetworkHelper.getStatus();
            // A refresh is requested when the network type is still undetected; the script below
            // reads its fields from the netInfo fetched above.
            if (netInfo.type == NetworkType.UN_DETECT) {
                NetworkHelper.refreshStatus();
            }
            SDKInfo info = SdkInfoHelper.buildSdkInfo();
            String envJs = "agentData.apn='" + netInfo.type + "';agentData.isWap='" + netInfo.usingProxy
                    + "';agentData.networkOperator='" + netInfo.operator + "';agentData.networkType='"
                    + netInfo.networkType + "';agentData.channelId='" + SdkInfoHelper.getChannel()
                    + "';agentData.appKey='" + SdkInfoHelper.getAppKey() + "';agentData.mid='"
                    + SdkInfoHelper.getMid() + "';agentData.versionName='" + info.getVersionName()
                    + "';agentData.versionCode='" + info.getVersionCode()
                    + "';agentData.showDownloadCenter='1';agentData.featureSupportFlag='7';agentData.totalMem='"
                    + DeviceUtils.getTotalMemory() + "';agentData.availMem='" + DeviceUtils.getFreeMemory() + "';";
            // void(0) at the end gives the javascript: URL no result, so loading it does not
            // replace the page.
            String jsCode = deviceJs + envJs + "void(0);";
            // 脚本含设备标识，日志只记录长度
            com.tencent.bugly.crashreport.crash.jni.d.b("TxWebViewClient", "js code length = " + jsCode.length());
            // The task is posted to the main handler so that UrlLoadTask, which receives the
            // client and the view, runs on the main thread, the only thread on which WebView calls
            // are allowed.
            HandlerUtils.getMainHandler().post(new UrlLoadTask(client, jsCode, view));
            outStream.close();
        } catch (Exception e) {
            // On any failure the error is logged and printed and the stream closed. Nothing is
            // posted, so the page gets no agentData from this call.
            com.tencent.bugly.crashreport.crash.jni.d.b("TxWebViewClient",
                    "initLocalStorage exception.." + e.getMessage());
            try {
                outStream.close();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            e.printStackTrace();
        }
    }

    /** 构造 */
    public TxWebViewClient(Context context, JsBridge bridge) {
        if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.hackEnabled) {
            System.out.print(AntiLazyLoad.class);
        }
        this.context = context;
        this.jsBridge = bridge;
    }

    /*
     * (non-Javadoc)
     * @see android.webkit.WebViewClient#onPageStarted(android.webkit.WebView,
     * java.lang.String, android.graphics.Bitmap)
     */
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {

        // The runnable is queued for every page start whatever the scheme. Only http and https
        // pages go on to the bridge's loadAuthorization, and only when a bridge is set.
        ThreadPoolManager.getInstance().execute(new WebViewClientRunnable(this, view));
        
        if (url.startsWith("http") || url.startsWith("https")) {
            if (jsBridge != null) {
                jsBridge.loadAuthorization(url);
            }
        }
    }

    /**
     * 加载过程出错，显示错误页面
     */
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // Base handling runs first, then the code and description are logged and the bridge shows
        // its error page. jsBridge must be non-null here, since it is not checked.
        super.onReceivedError(view, errorCode, description, failingUrl);
        com.tencent.bugly.crashreport.crash.jni.d.b("TxWebViewClient", "onReceivedError errorCode = " + errorCode
                + ", description=" + description);

        jsBridge.showErrorPage();
    }

    /*
     * (non-Javadoc)
     * @see
     * android.webkit.WebViewClient#onPageFinished(android.webkit.WebView,
     * java.lang.String)
     */
    @Override
    public void onPageFinished(WebView view, String url) {
        if (this != null) {
            // Zoom support is switched on only once a page has finished loading.
            view.getSettings().setSupportZoom(true);
        }
        if (jsBridge != null) {
            jsBridge.doPageLoadFinished();
        }
    }

    /**
     * jsb://调js callback
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returns false, leaving the load to the WebView, for an empty or null URL and for any
        // branch that does not set ret.
        boolean ret = false;
        if (!TextUtils.isEmpty(url)) {
            
            // Any URL beginning with http, https included, goes to the base WebViewClient, which
            // returns false so the WebView loads it.
            if (url.startsWith("http") || url.startsWith("https")) {
                ret = super.shouldOverrideUrlLoading(view, url);
                
            } else if (url.startsWith("jsb://")) {
                if (jsBridge != null) {
                    jsBridge.invoke(url);
                }
                ret = true;

            } else if (url.startsWith("tmast://")) {

                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setData(Uri.parse(url));

                // The URL is handed to another activity only when at least one activity resolves
                // it, with FLAG_ACTIVITY_NEW_TASK so the start also works from a non-activity
                // context. With no match, the base class decides.
                List<ResolveInfo> unusedResult =
                        context.getPackageManager().queryIntentActivities(intent, 128);
                if (unusedResult != null && unusedResult.size() > 0) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    ret = true;
                } else {
                    ret = super.shouldOverrideUrlLoading(view, url);
                }

            } else if (url.equals("about:blank;") || url.equals("about:blank")) {
                // below Honeycomb, about:blank is intercepted
                if (!(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)) {
                    // On Honeycomb and later this line is skipped: ret stays false and the WebView
                    // loads the blank page itself.
                    ret = true;
                }
            } else {
                ret = super.shouldOverrideUrlLoading(view, url);
            }

        }

        return ret;
    }

}
